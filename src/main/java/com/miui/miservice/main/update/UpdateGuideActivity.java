/*
 * Chooses the update guide's home fragment from the query parameter param_res_id of the launching
 * URI. It records that id with OtaTracker and keeps it in a static field that the other update
 * screens read.
 */
package com.miui.miservice.main.update;

import android.text.TextUtils;

import com.miui.miservice.common.ui.base.BaseFragment;
import com.miui.miservice.common.utils.LogUtils;
import app.core.service.main.page.track.OtaTracker;
import app.core.service.main.page.BaseActivity;

import com.miui.miservice.main.update.tf.UpdateGuideHome125Fragment;

public class UpdateGuideActivity extends BaseActivity {

    /**
     * Static, so it keeps the last value seen even when a later intent has no data URI; "100"
     * selects the 125 fragments here and in UpdateEndActivity.
     */
    public static String paramResId;


    @Override
    public BaseFragment getFragment() {
        if(getIntent() != null && getIntent().getData() != null){
            paramResId = getIntent().getData().getQueryParameter("param_res_id");
            LogUtils.error("MiSrv:UpdateGuideActivity","id: "+ paramResId);
            OtaTracker.Holder.INSTANCE.record(paramResId);
        }

        if (TextUtils.equals("100", paramResId)){
            return new UpdateGuideHome125Fragment();
        }
        return new UpdateGuideHomeFragment();
    }
}
