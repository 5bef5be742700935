/*
 * Base activity for single-page screens. onCreate sets the theme and layout, then initContent adds
 * the subclass's fragment to fl_parent. Activity results are forwarded to that fragment, because
 * the activity, not the fragment, receives them here.
 */
package app.core.service.main.page;

import android.content.Intent;
import android.os.Bundle;

import com.miui.miservice.R;
import com.miui.miservice.common.ui.base.BaseFragment;

import miuix.appcompat.app.AppCompatActivity;

/**
 * Hosts the one fragment that getFragment() gives in fl_parent, and hands it the results of the
 * activities that its pages start.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Stays null until initContent runs; onActivityResult checks for that.
     */
    public BaseFragment mFragment;

    public abstract BaseFragment getFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate, so it already applies when the base class and
        // the layout create their views.
        setTheme(R.style.MainTheme_DayNight);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_launcher);
        initContent();
    }

    public void initContent() {
        mFragment = getFragment();
        // commit is asynchronous, so the fragment is attached only after the transaction runs, not
        // on return from this method.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_parent, mFragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that arrives before any fragment exists is dropped rather than forwarded.
        if (mFragment != null) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
