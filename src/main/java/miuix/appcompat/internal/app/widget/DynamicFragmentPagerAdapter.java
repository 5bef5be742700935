package miuix.appcompat.internal.app.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * {@link PagerAdapter} whose pages are fragments described by {@link FragmentInfo} entries.
 */
public class DynamicFragmentPagerAdapter extends PagerAdapter {
    public Context mContext;
    public FragmentManager mFragmentManager;
    public FragmentTransaction mCurTransaction;
    public Fragment mCurrentPrimaryItem;

    public class FragmentInfo {
        public String tag;
        public Class<? extends Fragment> fragmentClass;
        public Fragment fragment;
        public Bundle args;
        public ActionBar.Tab tab;
        public boolean enabled;

    }

    public ArrayList<FragmentInfo> mFragmentInfos;

    /**
     * Constructor for {@link DynamicFragmentPagerAdapter}.
     *
     * @param context         the context.
     * @param fragmentManager the FragmentManager to use for Fragment transactions.
     */
    public DynamicFragmentPagerAdapter(@NonNull Context context, @NonNull FragmentManager fragmentManager) {
        super();
        mContext = context;
        mFragmentManager = fragmentManager;
        mFragmentInfos = new ArrayList<>();
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
    }

    /**
     * All add and remove work goes into one lazily started transaction. It is committed later by
     * finishUpdate(container).
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // Do we already have this fragment?
        Fragment fragment = getOrCreateFragment(position, true, false);
        // When getFragmentManager() is non-null the fragment is attached. Otherwise it is added to the
        // container under the entry's tag.
        if (fragment.getFragmentManager() != null) {
            mCurTransaction.attach(fragment);
        } else {
            mCurTransaction.add(container.getId(), fragment,
                    mFragmentInfos.get(position).tag);
        }
        // Non-primary pages get setMenuVisibility(false) and setUserVisibleHint(false), the same
        // calls setPrimaryItem makes when a fragment stops being primary.
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    // Commits the pending transaction, if any.
    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        if (mCurTransaction != null) {
            mCurTransaction.commitAllowingStateLoss();
            // Clearing the field makes the next instantiateItem or remove start a fresh
            // transaction.
            mCurTransaction = null;
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        int index = mFragmentInfos.size();
        for (int i = 0; i < index; i++) {
            if (object == mFragmentInfos.get(i).fragment) {
                return i;
            }
        }
        return POSITION_NONE;
    }

    public ActionBar.Tab getTabAt(int index) {
        return mFragmentInfos.get(index).tab;
    }

    /**
     * Return the Fragment associated with a specified position.
     */
    public Fragment getFragment(int position, boolean fromCreate) {
        return getOrCreateFragment(position, fromCreate, true);
    }

    /**
     * Returns null for an empty list whatever the position. Otherwise the position must be in
     * range, or ArrayList throws. With checkPosition set, the position is first mapped through
     * reversePosition. With fromCreate false, the result may be null.
     */
    public Fragment getOrCreateFragment(int position, boolean fromCreate, boolean checkPosition) {
        if (mFragmentInfos.isEmpty()) {
            return null;
        }
        if (checkPosition) {
            position = reversePosition(position);
        }
        FragmentInfo fragmentInfo = mFragmentInfos.get(position);
        if (fragmentInfo.fragment == null) {
            fragmentInfo.fragment = mFragmentManager.
                    findFragmentByTag(fragmentInfo.tag);
            if (fragmentInfo.fragment == null && fromCreate && fragmentInfo.fragmentClass != null) {
                fragmentInfo.fragment = Fragment.instantiate(
                        mContext, fragmentInfo.fragmentClass.getName(),
                        fragmentInfo.args);
                // The class and args are dropped once the fragment is built, so each entry
                // instantiates at most once. The fragment stays cached in the entry.
                fragmentInfo.fragmentClass = null;
                fragmentInfo.args = null;
            }
        }
        return fragmentInfo.fragment;
    }

    // Puts the page's fragment into the pending transaction when the page goes away.
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        mCurTransaction.detach((Fragment) object);
    }

    // Makes the given fragment the primary one and updates the visibility flags.
    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public int getCount() {
        return mFragmentInfos.size();
    }

    public boolean isFragmentEnabled(int position) {
        // Out-of-range positions, such as -1 or one past the end, read as disabled.
        if (position >= 0 && position < mFragmentInfos.size()) {
            return mFragmentInfos.get(position).enabled;
        } else {
            return false;
        }
    }

    public boolean isRtl() {
        return mContext.getResources().getConfiguration().getLayoutDirection()
                == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Maps between physical and logical index under RTL and is its own inverse. With 4 pages: 0→3,
     * 1→2, 2→1, 3→0. Positions at or beyond the last index clamp to 0.
     */
    public int reversePosition(int position) {
        if (isRtl()) {
            int reversePosition = mFragmentInfos.size() - 1;
            if (reversePosition > position) {
                return reversePosition - position;
            } else {
                return 0;
            }
        } else {
            return position;
        }
    }
}
