/*
 * Picks the update guide's end screen from the resource id that UpdateGuideActivity stored
 * statically. "100" gets UpdateGuideEnd125Fragment, and anything else, null included, gets
 * UpdateGuideEndFragment.
 */
package com.miui.miservice.main.update;

import android.text.TextUtils;

import com.miui.miservice.common.ui.base.BaseFragment;
import app.core.service.main.page.BaseActivity;

import com.miui.miservice.main.update.tf.UpdateGuideEnd125Fragment;

public class UpdateEndActivity extends BaseActivity {
    @Override
    public BaseFragment getFragment() {
        if (TextUtils.equals("100", UpdateGuideActivity.paramResId)){
            return new UpdateGuideEnd125Fragment();
        }
        return new UpdateGuideEndFragment();
    }
}
