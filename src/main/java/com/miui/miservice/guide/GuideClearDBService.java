/*
 * Clears the whole local database in the background. The service enters the foreground as soon as
 * it is created. Each start with a non-null intent runs one clear, and the service then stops
 * itself on success or on error. When it is destroyed, the service drops its foreground
 * notification.
 */
package com.miui.miservice.guide;

import com.miui.miservice.R;

import android.content.Intent;
import android.os.IBinder;

import lib.extension.android.helper.AppHelper;
import lib.service.module.common.service.BaseService;
import com.miui.miservice.common.utils.LogUtils;

import com.miui.miservice.data.AppDatabase;

import io.reactivex.Observable;
import shared.reactive.compose.transform.RxTransformer;

public class GuideClearDBService extends BaseService {

    private static final String TAG = "MiSrv:GuideClearDBService";

    @Override
    public void onCreate() {
        super.onCreate();
        AppHelper.startForeground(this, 555560950, getString(R.string.miui_guide_clear_db_service));
        LogUtils.i(TAG, "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent skips the clear, and the service stays running.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        // The clear runs on the schedulers that RxTransformer.applySchedulers sets up. The emitter only
        // completes, so onNext is empty, and the service stops itself on either completion or
        // error.
        mRxManager.compositeDisposable.add(Observable.create(emitter -> {
            // Empties every table of AppDatabase, not only the guide data.
            AppDatabase.getInstance().clearAllTables();
            emitter.onComplete();
        }).compose(RxTransformer::applySchedulers).subscribe(o -> {

        }, throwable -> stopSelf(), this::stopSelf));
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i(TAG, "onDestroy");
        // Passing true also removes the notification shown in onCreate.
        stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the service only works when started.
        return null;
    }
}
