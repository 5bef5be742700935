package miuix.appcompat.app;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the UI library's fragment base: an androidx Fragment with the library's theme,
 * action bar, menu and responsive-layout calls.
 */
public class Fragment extends androidx.fragment.app.Fragment {
    private int themeRes;
    private boolean fixedSmallTitle;

    public Fragment() {
        setHasOptionsMenu(true);
    }

    /** The theme the fragment's views are inflated with. */
    public void setThemeRes(int themeRes) {
        this.themeRes = themeRes;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return themeRes == 0 ? inflater : inflater.cloneInContext(new ContextThemeWrapper(inflater.getContext(), themeRes));
    }

    public ActionBar getActionBar() {
        return getActivity() instanceof AppCompatActivity ? ((AppCompatActivity) getActivity()).getSupportActionBar() : null;
    }

    public MenuInflater getMenuInflater() {
        return requireActivity().getMenuInflater();
    }

    public void setFixedSmallTitle() {
        fixedSmallTitle = true;
    }

    public boolean needFixedSmallTitle() {
        return fixedSmallTitle;
    }

    /** The menu of the action bar's "more" button: the fragment's options menu. */
    public void setImmersionMenuEnabled(boolean enabled) {
        setHasOptionsMenu(enabled);
    }

    /** Fills the menu; it shows only when this answers true. */
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        int before = menu.size();
        if (!onCreateOptionsMenu(menu)) {
            while (menu.size() > before) {
                menu.removeItem(menu.getItem(before).getItemId());
            }
        }
    }

    /** Whether onResponsiveLayout runs once the view is made, not only on configuration changes. */
    public boolean checkNotifyResponseOnCreate() {
        return false;
    }

    /** Called with the window's layout type (32769 compact, 32770 two panes, 32772 expanded) and orientation. */
    public void onResponsiveLayout(Configuration configuration, int type, boolean landscape) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (checkNotifyResponseOnCreate()) {
            notifyResponsiveLayout(getResources().getConfiguration());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        notifyResponsiveLayout(newConfig);
    }

    private void notifyResponsiveLayout(Configuration configuration) {
        boolean landscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        int type = configuration.screenWidthDp < 600 ? 32769 : landscape ? 32770 : 32772;
        onResponsiveLayout(configuration, type, landscape);
    }
}
