/*
 * Shows the update guide's end screen with UpdateGuideEnd125Fragment, built fresh on each
 * getFragment call.
 */
package com.miui.miservice.main.update;

import com.miui.miservice.common.ui.base.BaseFragment;
import app.core.service.main.page.BaseActivity;

import com.miui.miservice.main.update.tf.UpdateGuideEnd125Fragment;

public class UpdateEnd125Activity extends BaseActivity {
    @Override
    public BaseFragment getFragment() {
        return new UpdateGuideEnd125Fragment();
    }
}
