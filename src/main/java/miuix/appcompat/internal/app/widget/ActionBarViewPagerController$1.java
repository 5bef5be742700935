package miuix.appcompat.internal.app.widget;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;

public class ActionBarViewPagerController$1 implements ActionBar.TabListener {
    public ActionBarViewPagerController controller;

    // Moves the pager to the page that belongs to the given tab.
    @Override
    public void b(ActionBar.Tab tab, FragmentTransaction ft) {
        // This is a plain adapter index with no RTL reversal, because getTabAt reads the list
        // directly. A tab that is not found leaves the pager untouched.
        int count = controller.pagerAdapter.c();
        for (int i = 0; i < count; i++) {
            if (controller.pagerAdapter.getTabAt(i) == tab) {
                boolean smoothScroll = true;
                // Tabs that are not TabImpl always scroll smoothly.
                if (tab instanceof ActionBarImpl.TabImpl) {
                    smoothScroll = ((ActionBarImpl.TabImpl) tab).smoothScroll;
                }
                controller.viewPager.a(i, smoothScroll);
                break;
            }
        }
    }

    @Override
    public void a(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void c(ActionBar.Tab tab, FragmentTransaction ft) {
    }
}
