/*
 * Uploads a pending OTA update record to the server from a foreground service and keeps a
 * persisted retry count. Each start reads the saved OTAUpdateData and the count from preferences.
 * It gives up when there is no record or the count has reached 3; otherwise it fills the client
 * section with device, build and locale details and posts the record through OtaApiService.
 * Success clears the saved record, while a bad response or an error goes through handleFailure,
 * which raises the count and may schedule OtaStatisticJob. A 3-second handler timeout stops the
 * service whichever path is still running.
 */
package com.miui.miservice.main.update.ota;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;

import lib.service.module.common.service.BaseService;
import com.miui.miservice.common.utils.AppUtils;
import com.miui.miservice.common.utils.LogUtils;
import com.miui.miservice.common.utils.RegionConstants;
import com.miui.miservice.R;
import app.service.core.main.update.ota.OtaApiService;
import com.service.core.main.stat.ota.OtaStatisticJob;
import core.service.app.net.ApiClient;
import lib.extension.android.helper.AppHelper;

import com.miui.miservice.data.update.OTAClientData;
import com.miui.miservice.data.update.OTAUpdateData;
import shared.reactive.compose.transform.RxTransformer;

public class OtaStatisticService extends BaseService {
    private static final String TAG = "MiSrv:OTAStatisticService";

    /**
     * Record loaded from AppHelper on each start; null means nothing is waiting to be sent.
     */
    public OTAUpdateData otaUpdateData;
    /**
     * Failed attempts so far, read from the ota_retry_count preference; handleFailure writes the
     * next value back.
     */
    public int retryCount;
    /**
     * Taken from the from_source_app extra when an intent is given; it decides whether an
     * abandoned record is wiped and is passed on to the retry job.
     */
    public boolean fromSourceApp;

    /**
     * Set in onDestroy so that a failure arriving afterwards does not schedule another retry job.
     */
    public boolean destroyed;
    public Handler handler;
    public Runnable timeoutRunnable;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Promotes the service to the foreground with the update notification text before the base
        // class setup runs.
        AppHelper.startForeground(this, 555560951, getString(R.string.miservice_channel_update_notification_info));
        super.onCreate();
        LogUtils.log(TAG, "onCreate");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.log(TAG, "onDestroy");
        stopForeground(true);

        // Cancels the pending 3-second timeout so it cannot call stopSelf on a destroyed service.
        if (timeoutRunnable != null && handler != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
        destroyed = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        // A new Handler is made on every start, and only the latest timeout is kept in
        // timeoutRunnable for removal.
        handler = new Handler();

        otaUpdateData = AppHelper.getOtaUpdateData(this);

        retryCount = AppHelper.getPreferences(this).getInt("ota_retry_count", 0);

        if (intent != null) {
            fromSourceApp = intent.getBooleanExtra("from_source_app", false);
        }

        LogUtils.log(TAG, "data: " + otaUpdateData + "retryCount: " + retryCount + " fromApp: " + fromSourceApp);
        // Three failures end the cycle: with retryCount 2, one more failure stores 3, and the next
        // start stops here.
        if (otaUpdateData == null || retryCount >= 3) {
            LogUtils.log(TAG, "data is null or retry count more than 3 times!");
            // Only a start flagged from the source app discards the stored record; other starts
            // leave it saved.
            if (fromSourceApp) {
                AppHelper.saveOtaUpdateData(this, null);
            }
            stopSelf();
        } else {
            if (otaUpdateData != null) {
                OTAClientData clientData = otaUpdateData.getClientData();
                // Creates the client section when the stored record has none, so the fields below
                // can be filled.
                if (clientData == null) {
                    clientData = new OTAClientData();
                    otaUpdateData.setClientData(clientData);
                }
                clientData.setUploadTime(System.currentTimeMillis());
                clientData.setDeviceInfo(AppUtils.getDeviceInfo());
                clientData.setVersionCode(AppUtils.getVersionCode(getApplicationContext()));
                clientData.setIncremental(AppUtils.getIncremental());
                clientData.setBuildVersion(AppUtils.getBuildVersion());
                clientData.setRegion(RegionConstants.getRegion());
                clientData.setCurrentLocale(AppUtils.getLocale(getApplicationContext()));
                clientData.setMiuiVersion(AppUtils.getRomVersion());
                clientData.setAndroidVersion(AppUtils.getAndroidVersion());
                // Sends the current attempt number along with the record.
                clientData.setRetryCount(retryCount);
            }

            LogUtils.log(TAG, "getNotificationSetting start data: " + otaUpdateData);
            mRxManager.compositeDisposable.add(ApiClient.getInstance(1).create(OtaApiService.class).uploadOtaData(otaUpdateData).compose(RxTransformer::applySchedulers)
                    .subscribe(response -> {
                        // Code 0 counts as success; any other code, a null response or a thrown
                        // error are all treated as one failed attempt.
                        if (response != null && response.getCode() == 0) {
                            LogUtils.log(TAG, "onSuccess");

                            AppHelper.saveOtaUpdateData(this, null);
                            stopSelf();
                        } else {
                            handleFailure();
                        }

                    }, e -> {
                        LogUtils.log(TAG, "getNotificationSetting failed: ");
                        handleFailure();
                    }));
        }

        // Set on every path, including the early stopSelf, so the service stops 3 seconds after
        // start whether or not the upload has answered.
        timeoutRunnable = () -> {
            LogUtils.log(TAG, "time out!");

            stopSelf();
        };
        handler.postDelayed(timeoutRunnable, 3000);

        return super.onStartCommand(intent, flag, startId);
    }

    public final void handleFailure() {
        LogUtils.log(TAG, "onFailure retry count: " + retryCount);
        // Stored with apply so the next start reads the raised count; for example, 1 becomes 2.
        int nextRetryCount = retryCount + 1;
        SharedPreferences.Editor editor = AppHelper.getPreferences(this).edit();
        editor.putInt("ota_retry_count", nextRetryCount);
        editor.apply();

        //如果服务未销毁，尝试重试
        if (!destroyed) {
            // Asks OtaStatisticJob to run again after 10 seconds, carrying the same fromSourceApp
            // flag.
            OtaStatisticJob.schedule(this, fromSourceApp, 10 * 1000);
        }

        stopSelf();
    }

}
