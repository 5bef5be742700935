/*
 * Foreground service that either opens the update guide page right away or first waits for the
 * pre-update system version to appear in the global settings. In waiting mode, a dedicated
 * HandlerThread reads that setting every 100 ms for up to eight seconds. compareVersion then
 * compares it with the current version: a higher current version opens the guide, and anything
 * else stops the service. getResId maps version, region and beta build to the resource id placed
 * in the guide link, and an empty id means no page is opened.
 */
package com.miui.miservice.main.update;

import com.miui.miservice.R;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;

import lib.extension.android.helper.AppHelper;
import lib.service.module.common.service.BaseService;
import com.miui.miservice.common.utils.AppUtils;
import com.miui.miservice.common.utils.LogUtils;
import com.miui.miservice.common.utils.RegionConstants;

public class UpdateSuccessService extends BaseService {
    /**
     * Milliseconds of polling so far. It goes up by 100 before each settings read and is reset on
     * every start that is not a jump.
     */
    public int elapsedTime = 0;

    public Handler updateHandler;
    public HandlerThread updateThread;

    /**
     * Reposts itself through updateHandler until the setting is found or the time limit is
     * reached.
     */
    public Runnable pollRunnable;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Enters foreground state with a fixed notification id and the update notification text
        // before the base class's onCreate runs.
        AppHelper.startForeground(this, 555560951,
                getString(R.string.miservice_channel_update_notification_info));
        super.onCreate();
        LogUtils.e("MiSrv:UpdateSuccessService", "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.e("MiSrv:UpdateSuccessService", "onDestroy");
        // Passing true also removes the foreground notification.
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing extra defaults to true, so a plain start opens the guide without checking
        // versions.
        boolean isJump = intent.getBooleanExtra("jump_ota", true);
        LogUtils.e("MiSrv:UpdateSuccessService", "jump to ota " + isJump);
        if (isJump) {
            jumpOtaPage();
        } else {
            LogUtils.e("MiSrv:UpdateSuccessService", "getVersionFromUpdate");
            // A new start begins a new wait: the earlier poll thread ends.
            if (updateThread != null) {
                updateThread.quitSafely();
            }
            // Reset so a restarted wait gets the full eight-second window.
            elapsedTime = 0;
            updateThread = new HandlerThread("update_thread");
            updateThread.start();
            updateHandler = new Handler(updateThread.getLooper());
            pollRunnable = () -> {
                // The limit is checked before the increment, so there are 80 reads 100 ms apart;
                // the 81st run gives up and passes an empty version, which makes compareVersion
                // stop the service.
                if (elapsedTime >= 8000) {
                    LogUtils.e("MiSrv:UpdateSuccessService", "get version from update is empty finish!");
                    updateThread.quitSafely();
                    compareVersion(this, "");
                } else {
                    elapsedTime += 100;
                    // Read on the poll thread, so the main thread never waits on the settings
                    // lookup.
                    String preVersion = Settings.Global.getString(getContentResolver(), "miui_pre_big_miui_version");
                    if (TextUtils.isEmpty(preVersion)) {
                        LogUtils.e("MiSrv:UpdateSuccessService", "getting current time: " + elapsedTime);
                        updateHandler.postDelayed(pollRunnable, 100);
                    } else {
                        LogUtils.e("MiSrv:UpdateSuccessService", "finish total time: " + elapsedTime);
                        // Quitting only stops later messages; compareVersion and any activity
                        // launch in jumpOtaPage still run on this thread.
                        updateThread.quitSafely();

                        compareVersion(this, preVersion);
                    }
                }
            };
            updateHandler.post(pollRunnable);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Parses both versions as floats and divides values of 100 or more by ten, so "125" and "12.5"
     * both become 12.5. Example: pre "12" and current "125" give 12.5 > 12, so the guide opens; an
     * equal or lower current version stops the service. The current version is written to the
     * global settings on both branches.
     */
    public final void compareVersion(Context context, String preVersion) {
        String currentVersion = AppUtils.getMiuiVersion();
        LogUtils.e("MiSrv:UpdateSuccessService", "compareVersion-preVersion: " + preVersion + " currentVersion: "
                + currentVersion);

        if (TextUtils.isEmpty(preVersion) || TextUtils.isEmpty(currentVersion)) {
            stopSelf();
        } else {
            float pre = Float.parseFloat(preVersion);
            float current = Float.parseFloat(currentVersion);
            if (current >= 100) {
                current = current / 10;
            }
            if (pre >= 100) {
                pre = pre / 10;
            }
            LogUtils.e("MiSrv:UpdateSuccessService", "preV: " + pre);
            LogUtils.e("MiSrv:UpdateSuccessService", "currentV: " + current);
            if (current > pre) {
                // success  jump to update guild
                jumpOtaPage();
            } else {
                stopSelf();
            }
        }
        // put before version
        Settings.Global.putString(context.getContentResolver(), "miui_pre_version_miservice", currentVersion);
    }

    /**
     * Returns an empty string unless the version string is exactly "11", "12", "12.5" or "125".
     * For 11 and 12, every region and build combination yields an id. For 12.5, an id is returned
     * only when the region is not global and the region code equals REGION_A, REGION_B or
     * REGION_C.
     */
    public final String getResId() {
        String miuiVersion = AppUtils.getMiuiVersion();
        LogUtils.e("MiSrv:UpdateSuccessService", "miuiVersion: " + miuiVersion);

        String paramResId = "";
        if (TextUtils.equals(miuiVersion, "12")) {
            //miui 12
            if (!RegionConstants.isGlobal()) {
                // In the version-12 branch, each region pairs one id for beta builds with another
                // for stable builds.
                paramResId = AppUtils.isBeta ? "8" : "22";
                LogUtils.e("MiSrv:UpdateSuccessService", "is not international " + paramResId);
            } else {
                if (RegionConstants.isIndia()) {
                    paramResId = AppUtils.isBeta ? "10" : "24";
                    LogUtils.e("MiSrv:UpdateSuccessService", "is in india" + paramResId);
                } else if (RegionConstants.isIdOrRu()) {
                    paramResId = AppUtils.isBeta ? "12" : "25";
                    LogUtils.e("MiSrv:UpdateSuccessService", "is in id or ru" + paramResId);
                } else {
                    paramResId = AppUtils.isBeta ? "9" : "23";
                    LogUtils.e("MiSrv:UpdateSuccessService", "is other region: " + paramResId);
                }
            }
        } else if (TextUtils.equals(miuiVersion, "11")) {
            // miui 11
            if (!RegionConstants.isGlobal()) {
                paramResId = "1";
                LogUtils.e("MiSrv:UpdateSuccessService", "is not international " + paramResId);
            } else {
                if (RegionConstants.isIndia()) {
                    paramResId = AppUtils.isBeta ? "5" : "3";
                    LogUtils.e("MiSrv:UpdateSuccessService", "is in india" + paramResId);
                } else {
                    paramResId = AppUtils.isBeta ? "4" : "2";
                    LogUtils.e("MiSrv:UpdateSuccessService", "is other region: " + paramResId);
                }
            }
        } else if (TextUtils.equals(miuiVersion, "12.5") || TextUtils.equals(miuiVersion, "125")) {
            // miui 12.5
            if (!(RegionConstants.isGlobal() || !(TextUtils.equals(RegionConstants.REGION_A, AppUtils.getRegionCode(this)) || TextUtils.equals(RegionConstants.REGION_B, AppUtils.getRegionCode(this)) || TextUtils.equals(RegionConstants.REGION_C, AppUtils.getRegionCode(this))))) {
                paramResId = "100";
            }
        }

        return paramResId;
    }

    /**
     * Builds the guide deep link carrying param_res_id and starts it in a new task, which a start
     * from a service requires. With an empty id nothing is launched, and the service stops itself
     * in both cases.
     */
    public final void jumpOtaPage() {
        LogUtils.e("MiSrv:UpdateSuccessService", "jumpOtaPage" + getResId());
        if (!TextUtils.isEmpty(getResId())) {
            Uri website = Uri.parse("miservice://service.example/update")
                    .buildUpon()
                    .appendQueryParameter("param_res_id", getResId())
                    .build();
            Intent intent = new Intent(Intent.ACTION_VIEW, website);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        stopSelf();
    }
}
