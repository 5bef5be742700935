/*
 * Adapts FragmentPagerAdapter's getCount and getItem to the page-oriented methods that subclasses
 * implement.
 */
package app.service.core.common.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.core.service.common.adapter.BaseFragmentPagerAdapter;

/**
 * The fragment pager in page terms: its count and each page's fragment.
 */
public abstract class BasePagerAdapter extends BaseFragmentPagerAdapter {
    public BasePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public abstract int getPageCount();

    /**
     * FragmentPagerAdapter calls this only when no fragment exists yet for the index, so it should
     * return a new instance.
     */
    public abstract Fragment getPageFragment(int index);

    @Override
    public Fragment getItem(int position) {
        // Position and page index are the same number; no mapping happens here.
        return getPageFragment(position);
    }

    @Override
    public int getCount() {
        return getPageCount();
    }
}
