/*
 * Hosts a fragment whose class name arrives in the intent extra fragmentName. start fills that
 * extra and launches the activity, and initContent reads it back and instantiates the class by
 * reflection through createFragment. initContent then adds the fragment to the fl_parent
 * container. The activity closes itself when the extra is missing or the class cannot be made into
 * a BaseFragment.
 */
package com.miui.miservice.main.update;

import com.miui.miservice.R;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import com.miui.miservice.common.utils.LogUtils;
import app.core.service.main.page.BaseActivity;
import com.miui.miservice.common.ui.base.BaseFragment;

public class UpdateDetailActivity extends BaseActivity {

    // Instantiates the fragment named by the intent once and caches it in mFragment
    public BaseFragment createFragment(String fragmentName) {
        if (null == mFragment) {
            try {
                // The class is loaded without running its static initializers; any failure, such
                // as a missing class or no usable no-argument constructor, is caught and leaves
                // mFragment null.
                Class<?> clazz = Class.forName(fragmentName, false, getClassLoader());
                if (BaseFragment.class.isAssignableFrom(clazz)) {
                    mFragment = (BaseFragment) clazz.newInstance();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return mFragment;
    }

    @Override
    public BaseFragment getFragment() {
        // Returns null because initContent builds the fragment itself from the intent.
        return null;
    }

    @Override
    public void initContent() {
        if (null == getIntent() || TextUtils.isEmpty(getIntent().getStringExtra("fragmentName"))) {
            finish();
            return;
        }

        mFragment = createFragment(getIntent().getStringExtra("fragmentName"));
        if (null == mFragment) {
            finish();
            return;
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.fl_parent, mFragment);
        ft.commit();
    }

    public static void start(Context context, String activityName, Intent intent) {
        if (null == context || TextUtils.isEmpty(activityName) || null == intent) {
            return;
        }

        intent.setClass(context, UpdateDetailActivity.class);
        intent.putExtra("fragmentName", activityName);

        try{
            context.startActivity(intent);
        }catch (Exception e){
            LogUtils.error("MiSrv:UpdateDetailActivity", "startActivity error!", e);
        }


    }
}
