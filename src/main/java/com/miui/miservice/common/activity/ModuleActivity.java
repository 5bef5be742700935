/*
 * Generic host activity that shows one fragment chosen by class name. onCreate reads the name from
 * the "fragmentName" extra and falls back to the same key in the activity's manifest meta-data. It
 * creates the fragment through createFragment, gives it the launching intent's extras as arguments
 * and adds it to fl_parent. After that, activity results, permission results, new intents (for
 * TabCallback fragments) and key presses (for BaseFragment) are forwarded to that single cached
 * fragment.
 */
package com.miui.miservice.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.miui.miservice.R;
import com.miui.miservice.common.ui.base.BaseFragment;
import com.service.core.main.TabCallback;

import miuix.appcompat.app.Fragment;
import miuix.appcompat.app.AppCompatActivity;

public class ModuleActivity extends AppCompatActivity {
    public String fragmentName;
    public Fragment fragment;

    /**
     * Creates the fragment once and caches it; the class needs a public no-arg constructor and
     * must be a miuix Fragment. Any failure, such as a null name, unknown class or wrong type, is
     * printed and leaves null, which makes onCreate finish.
     */
    public Fragment createFragment() {
        if (this.fragment == null) {
            try {
                this.fragment = (Fragment) Class.forName(this.fragmentName).newInstance();
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        return this.fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        this.fragment.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (this.fragment instanceof TabCallback) {
            ((TabCallback) this.fragment).onNewIntent(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        this.fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Set before super.onCreate so the theme is already in place when the window is created.
        setTheme(R.style.MainTheme_DayNight);
        super.onCreate(bundle);
        this.fragmentName = getIntent().getStringExtra("fragmentName");
        if (TextUtils.isEmpty(this.fragmentName)) {
            try {
                // 128 is PackageManager.GET_META_DATA, without which metaData would not be filled.
                // A missing meta-data bundle throws here and is caught, leaving the name empty.
                this.fragmentName = getPackageManager().getActivityInfo(getComponentName(), 128).metaData.getString("fragmentName");
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        setContentView(R.layout.activity_module_launcher);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment createFragment = createFragment();
        if (createFragment == null) {
            finish();
        } else {
            // When the activity was started without extras, the fragment gets null arguments.
            createFragment.setArguments(getIntent().getExtras());
            transaction.add(R.id.fl_parent, createFragment);
            transaction.commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        Fragment current = this.fragment;
        // The fragment gets the key first; the default activity handling runs only when it returns
        // false.
        if (((current instanceof BaseFragment) && ((BaseFragment) current).onKeyDown(keyCode, keyEvent)) || super.onKeyDown(keyCode, keyEvent)) {
            return true;
        }
        return false;
    }
}
