/*
 * Handles boot broadcasts and the MISERVICE_NOTIFICATION action. Both boot actions run
 * onBootCompleted, which compares the MIUI version stored in Settings.Global with the current one
 * and may start a service with a jump_ota extra. Notification broadcasts are copied into an intent
 * for MiServiceUrlService. Two static flags carry state across receiver instances for the life of
 * the process, so the boot check runs at most once per process.
 */
package com.miui.miservice.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.app.core.common.router.ConfigManager;
import com.miui.miservice.common.utils.AppUtils;
import com.miui.miservice.common.utils.LogUtils;
import com.service.shared.common.util.PrivacyUtils;
import lib.extension.android.helper.AppHelper;

public class MiServiceReceiver extends BroadcastReceiver {

    /**
     * Set before the version reads, so a second boot broadcast (locked, then unlocked) returns
     * early even if the first attempt threw.
     */
    public static boolean otaPageJumped;
    /**
     * True once a jump to the OTA page has been started; read on BOOT_COMPLETED to decide whether
     * to restart privacy work.
     */
    public static boolean jumpSucceeded;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtils.debug("MiSrv:UpdateMiServiceReceiver", "MiserviceRecevier type is " + intent.getStringExtra("intent_extra_key_type"));
        LogUtils.debug("MiSrv:UpdateMiServiceReceiver", "action: " + action + " hashCode: " + hashCode());

        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            LogUtils.debug("MiSrv:UpdateMiServiceReceiver", "ACTION_BOOT_COMPLETED");
            LogUtils.debug("MiSrv:UpdateMiServiceReceiver", "sIsAppInitTaskNotRun: " + PrivacyUtils.userLocked + " mIsSuccess: " + jumpSucceeded);
            // Runs before the flag check below so a jump started by this same broadcast already
            // counts.
            onBootCompleted(context, intent);
            // Either flag clears userLocked and calls PrivacyUtils.start(); with neither set,
            // nothing is started here.
            if (PrivacyUtils.userLocked || jumpSucceeded) {
                PrivacyUtils.userLocked = false;
                PrivacyUtils.start();
            }
        } else if ("com.miui.miservice.MISERVICE_NOTIFICATION".equals(action)) {
            // Copies the broadcast, extras included, and retargets it at MiServiceUrlService,
            // which reads the label, flag, title, content and type extras.
            AppHelper.startService(context, new Intent(intent).setClass(context, MiServiceUrlService.class));
        } else if (Intent.ACTION_LOCKED_BOOT_COMPLETED.equals(action)) {
            LogUtils.debug("MiSrv:UpdateMiServiceReceiver", "ACTION_LOCKED_BOOT_COMPLETED");
            onBootCompleted(context, intent);
        }
    }

    /**
     * 开机完成后判断是否跳转OTA检测更新页
     */
    public final void onBootCompleted(Context context, Intent intent) {
        LogUtils.debug("MiSrv:UpdateMiServiceReceiver", "onBootCompleted-- has jump ota page: " + otaPageJumped);
        if (otaPageJumped) {
            return;
        }

        try {
            otaPageJumped = true;
            String localPreVersion = Settings.Global.getString(context.getContentResolver(), "miui_pre_version_miservice");
            String deviceProvisioned = Settings.Global.getString(context.getContentResolver(), "device_provisioned");
            LogUtils.debug("MiSrv:UpdateMiServiceReceiver", "onBootCompleted-localPreVersion: " + localPreVersion);
            LogUtils.debug("MiSrv:UpdateMiServiceReceiver", "onBootCompleted-deviceProvisioned: " + deviceProvisioned);

            // With no stored version, the current version is written afterwards whether or not a
            // jump happens.
            if (TextUtils.isEmpty(localPreVersion)) {
                // No stored version yet: jump only on an already provisioned device
                if (TextUtils.equals(deviceProvisioned, "1")) {
                    LogUtils.debug("MiSrv:UpdateMiServiceReceiver", "deviceProvisioned == 1 need jump to ota");
                    jumpSucceeded = true;
                    intent.putExtra("jump_ota", true);
                    // The target service class is whatever ConfigManager returns for request 1;
                    // the intent keeps the boot action and its extras.
                    intent.setClass(context, (Class<?>) ConfigManager.Holder.INSTANCE.sendResponseMessage(1));
                    AppHelper.startService(context, intent);
                }
                Settings.Global.putString(context.getContentResolver(), "miui_pre_version_miservice", AppUtils.getMiuiVersion());
            } else {
                jumpOTAPage(context, intent, localPreVersion, false);
            }
        } catch (Exception e) {
            // Any failure ends up here, including a version string that Float.parseFloat rejects,
            // and the stored version is then left unchanged.
            LogUtils.debug("MiSrv:UpdateMiServiceReceiver", "get error: " + e.getMessage());
        }
    }

    /**
     * 跳转OTA检测更新页
     */
    public final void jumpOTAPage(Context context, Intent intent, String localPreVersion, boolean fromLockedBootComplete) {
        String currentVersion = AppUtils.getMiuiVersion();
        LogUtils.debug("MiSrv:UpdateMiServiceReceiver", "jumpOTAPage-preVersion: " + localPreVersion + " currentVersion: " + currentVersion);
        LogUtils.debug("MiSrv:UpdateMiServiceReceiver", "fromLockedBootComplete: " + fromLockedBootComplete);
        // If either version is empty no comparison happens, but the current version is still
        // written below.
        if (!TextUtils.isEmpty(localPreVersion)
                && !TextUtils.isEmpty(currentVersion)) {
            float preV = Float.parseFloat(localPreVersion);
            float currentV = Float.parseFloat(currentVersion);
            // Versions of 100 or more are scaled down by ten before comparing
            if (currentV >= 100.0f)
                currentV /= 10;
            if (preV >= 100.0f)
                preV /= 10;
            LogUtils.debug("MiSrv:UpdateMiServiceReceiver", "preV: " + preV);
            LogUtils.debug("MiSrv:UpdateMiServiceReceiver", "currentV: " + currentV);

            // For example a stored "125" becomes 12.5 and a current "13" stays 13.0, so 13.0 >
            // 12.5 starts the jump; equal or lower versions do not.
            if (currentV > preV) {
                jumpSucceeded = true;
                // Sends the code that MiStatRouter handles by calling MiStatHelper.init(), before
                // the service is started.
                ConfigManager.Holder.INSTANCE.sendMessage(67108864);
                intent.putExtra("jump_ota", true);
                intent.setClass(context, (Class<?>) ConfigManager.Holder.INSTANCE.sendResponseMessage(1));
                AppHelper.startService(context, intent);
            }
        }
        // Runs after every comparison, so the next boot compares against this version.
        Settings.Global.putString(context.getContentResolver(), "miui_pre_version_miservice", currentVersion);
    }
}
