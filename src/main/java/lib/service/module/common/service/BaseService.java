/*
 * Services extending this get an RxManager made in onCreate and cleared in onDestroy, so
 * subscriptions added to it end with the service; binding is refused with null.
 */
package lib.service.module.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.miui.miservice.common.ui.base.RxManager;

/**
 * Base of the app's services: holds their Rx subscriptions until the service is destroyed.
 */
public abstract class BaseService extends Service {
    protected RxManager mRxManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Created here rather than at construction, so subclasses must call super.onCreate before
        // using mRxManager.
        mRxManager = new RxManager();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        mRxManager.clear();
        super.onDestroy();
    }
}
