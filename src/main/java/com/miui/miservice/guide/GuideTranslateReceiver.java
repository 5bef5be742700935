/*
 * On a locale change it starts GuideClearDBService to wipe the database and stores the new locale
 * along with a changed flag. It then posts a LocaleEvent on RxBus and dispatches message 3 to
 * ConfigManager.
 */
package com.miui.miservice.guide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import lib.extension.android.helper.AppHelper;
import lib.service.module.common.mvvm.rx.RxBus;
import lib.service.module.common.mvvm.rx.RxEvent;
import com.app.core.common.router.ConfigManager;
import com.miui.miservice.common.utils.AppUtils;

public class GuideTranslateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every other broadcast action is ignored.
        if (TextUtils.equals(Intent.ACTION_LOCALE_CHANGED, intent.getAction())) {
            AppHelper.startService(context, new Intent(context, GuideClearDBService.class));
            AppHelper.saveLocale(context.getApplicationContext(), AppUtils.getLocale(context.getApplicationContext()));
            AppHelper.saveLocaleChanged(context.getApplicationContext(), true);
            RxBus.Holder.INSTANCE.post(new RxEvent.LocaleEvent());
            ConfigManager.Holder.INSTANCE.dispatch(3, context.getApplicationContext());
        }
    }
}
