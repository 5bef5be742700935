/*
 * Runs as a short-lived foreground service that turns an incoming intent into a user notification.
 * A "boot" type intent posts a fixed boot guide notification and stops at once. Otherwise, outside
 * the global region, it either asks the server through PushApi whether and what to show, when the
 * user has agreed to the privacy terms, or shows the title and text carried in the intent's
 * extras. The last started intent is kept in a field that both notification paths read, and every
 * path except the global-region one calls stopSelf when done.
 */
package com.miui.miservice.push;

import com.miui.miservice.R;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.app.core.common.router.ConfigManager;
import lib.service.module.common.service.BaseService;
import com.miui.miservice.common.utils.AppUtils;
import com.miui.miservice.common.utils.LogUtils;
import com.service.shared.common.util.PrivacyUtils;
import com.miui.miservice.common.utils.RegionConstants;
import core.service.app.net.ApiClient;
import com.app.core.push.PushApi;
import lib.extension.android.helper.AppHelper;

import io.reactivex.disposables.Disposable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Random;
import shared.reactive.compose.transform.RxTransformer;

public class MiServiceUrlService extends BaseService {

    /**
     * Overwritten on each onStartCommand; showNotificationFromIntent reads it when called, which
     * on the network error path is after the request completes.
     */
    public Intent intent;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Foreground starts before super.onCreate(), with the update info string as the foreground
        // notification text.
        AppHelper.startForeground(
                this,
                555560949,
                getString(R.string.miservice_channel_update_notification_info)
        );
        super.onCreate();
        LogUtils.info(
                "MiSrv:MiServiceUrlService",
                "onCreate"
        );

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.info(
                "MiSrv:MiServiceUrlService",
                "onDestroy"
        );
        // Passing true also removes the foreground notification.
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With no intent there is nothing to show, so the service stops and the stored field keeps
        // its previous value.
        if (intent == null) {
            LogUtils.warn("MiSrv:MiServiceUrlService", "onStartCommand(): intent is NULL");
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        this.intent = intent;
        LogUtils.info(
                "MiSrv:MiServiceUrlService",
                "MiServiceUrlService is running " + intent.getAction()
        );

        if (TextUtils.equals(intent.getStringExtra("intent_extra_key_type"), "boot")) {
            LogUtils.info("MiSrv:MiServiceUrlService", "MiServiceUrlService run in provision time");
            LogUtils.info("MiSrv:MiServiceNotification", "notify boot!");
            Intent notificationIntent = new Intent();
            notificationIntent.setClassName(this, "com.miui.miservice.main.MainActivity");
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A random request code keeps each PendingIntent distinct, and FLAG_CANCEL_CURRENT
            // replaces any existing one that matches.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(), notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            NotificationManager notificationManager = AppHelper.getNotificationManager(this);
            Notification.Builder builder = new Notification.Builder(this);
            builder.setSmallIcon(R.drawable.public_small_icon)
                    .setContentTitle(getString(R.string.miservice_notification_boot_title))
                    .setContentText(getString(R.string.miservice_notification_boot_sub_title))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setVibrate(new long[]{300, 300})
                    .setOngoing(true)
                    .setWhen(System.currentTimeMillis());
            // Notification channels exist from Android O onward, so the channel id is set only
            // there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId("miservice_guide_channel_id");
            }
            Notification notification = builder.build();
            Class<? extends Notification> notificationClazz = notification.getClass();
            // Asks MIUI to show the notification's own icon
            try {
                // Any failure in this reflection, such as a missing field or class, is logged and
                // the notification is still posted as built.
                Field extraNotificationField = notificationClazz.getDeclaredField("extraNotification");
                Class<?> miuiNotificationClass = Class.forName("android.app.MiuiNotification");
                Method setCustomizedIcon = miuiNotificationClass.getMethod("setCustomizedIcon", boolean.class);
                Object extraNotification = extraNotificationField.get(notification);
                setCustomizedIcon.invoke(extraNotification, true);
            } catch (Exception e) {
                LogUtils.info("MiSrv:MiServiceNotification", "notifyMsg() setCustomizedIcon failed.", e);
            }
            // This id differs from the foreground notification's, so the two stay separate.
            notificationManager.notify(555560947, notification);

            stopSelf();
        } else if (!RegionConstants.isGlobal()) {
            // Only with privacy consent is the server asked; without it the extras are shown
            // straight away.
            if (PrivacyUtils.isUserAgreed(this)) {
                fetchNotificationSetting();
            } else {
                showNotificationFromIntent();
                stopSelf();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    public void fetchNotificationSetting() {
        LogUtils.info("MiSrv:MiServiceUrlService", "getNotificationSetting start");
        String label = intent.getStringExtra("intent_extra_key_label");
        String flag = intent.getStringExtra("intent_extra_key_flag");
        // Null extras concatenate as "null", so missing label and flag send "null-null".
        ConfigManager.Holder.INSTANCE.sendMessage(67108867, label + "-" + flag);

        Disposable subscribe = ApiClient.getInstance(1).create(PushApi.class)
                .getNotificationSetting(AppUtils.getDeviceModel(),
                        AppUtils.getAppVersion(this),
                        AppUtils.getRomVersion(),
                        AppUtils.getAndroidVersion(),
                        RegionConstants.getRegion(),
                        AppUtils.getVersionCode(getApplicationContext()),
                        AppUtils.getLanguage(),
                        AppUtils.getDeviceId(),
                        flag,
                        label)
                .compose(RxTransformer::applySchedulers)
                .subscribe(data -> {
                    LogUtils.info("MiSrv:MiServiceUrlService", "getNotificationSetting: " + data.toString());
                    // A notification is shown only when hideNotification equals "1"; any other
                    // value just stops the service.
                    if (TextUtils.equals(data.getHideNotification(), "1")) {
                        // Missing or non-numeric label and flag become -1.
                        int label1 = AppHelper.parseInt(data.getLabel(), -1);
                        int flag1 = AppHelper.parseInt(data.getFlag(), -1);
                        LogUtils.info("MiSrv:MiServiceUrlService", "label: " + label1 + " flag: " + flag1);
                        // The last argument is true only when returnIndex equals "0".
                        AppHelper.showNotification(
                                getApplicationContext(),
                                data.getTitle(),
                                data.getDescription(),
                                label1,
                                flag1,
                                TextUtils.equals(data.getReturnIndex(), "0")
                        );
                    }
                    stopSelf();
                }, throwable -> {
                    // On a request error the intent's own extras are shown instead, so the message
                    // still reaches the user.
                    LogUtils.info("MiSrv:MiServiceUrlService", "getNotificationSetting failed: " + throwable.getMessage());
                    showNotificationFromIntent();
                    stopSelf();
                });
        mRxManager.compositeDisposable.add(subscribe);
    }

    public final void showNotificationFromIntent() {
        // Guards against a call before any intent has been stored.
        if (intent == null) {
            stopSelf();
            return;
        }
        // Missing or non-numeric extras fall back to -1.
        int label = AppHelper.parseInt(intent.getStringExtra("intent_extra_key_label"), -1);
        int flag = AppHelper.parseInt(intent.getStringExtra("intent_extra_key_flag"), -1);
        LogUtils.info("MiSrv:MiServiceUrlService", "onHandleIntent label is " + label);
        String title = intent.getStringExtra("intent_extra_key_title");
        String content = intent.getStringExtra("intent_extra_key_content");
        // Without the extra, isToHome defaults to true.
        boolean isToHome = intent.getBooleanExtra("intent_extra_key_is_to_main", true);
        AppHelper.showNotification(
                getApplicationContext(),
                title,
                content,
                label,
                flag,
                isToHome
        );
    }

}
