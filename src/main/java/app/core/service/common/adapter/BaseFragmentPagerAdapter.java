/*
 * Base class for the app's fragment pagers: it fixes the pager's behaviour flag, so subclasses
 * only pass a FragmentManager.
 */
package app.core.service.common.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The app's fragment pager: pages learn they are shown through setUserVisibleHint.
 */
public abstract class BaseFragmentPagerAdapter extends FragmentPagerAdapter {
    public BaseFragmentPagerAdapter(FragmentManager fm) {
        // Under this flag, pages that are not current still reach the resumed state, so a page
        // must use its visibility hint, not onResume, to know it is on screen.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }
}
