/*
 * Shows the share chooser. onCreate reads the config bundle and the target intent from the
 * launching intent into public fields and hands them to ShareChooserHelper.initChooser.
 * buildShareInfos later passes the same two fields to the helper to build the list of share
 * targets.
 */
package com.miui.miservice.share.chooser;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import app.service.common.share.chooser.ShareChooserHelper;

import miuix.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class ShareChooserActivity extends AppCompatActivity {

    public Bundle shareConfig;
    public Intent shareIntent;

    @Override
    public void finish() {
        super.finish();
        // Zero resources drop the close animation, so the chooser vanishes at once.
        overridePendingTransition(0, 0);
    }

    public ArrayList<ShareInfo> buildShareInfos() {
        return ShareChooserHelper.buildShareInfos((Activity) this,
                shareIntent, shareConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT != 26)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        shareConfig = getIntent().getBundleExtra("com.miui.share.extra.config");
        shareIntent = getIntent().getParcelableExtra("com.miui.share.extra.intent");
        ShareChooserHelper.initChooser(this, shareIntent, shareConfig);
    }
}
