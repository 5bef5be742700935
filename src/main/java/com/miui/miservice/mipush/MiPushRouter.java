/*
 * Routes integer action codes to push-related work. One code starts the push manager singleton,
 * and two others each build a MISERVICE_NOTIFICATION broadcast from a single Context argument.
 * MiServiceReceiver, in this document, forwards that broadcast action to MiServiceUrlService,
 * which reads the extras set here. Calls with the wrong argument count or type are dropped without
 * logging.
 */
package com.miui.miservice.mipush;

import com.miui.miservice.R;

import android.content.Context;
import android.content.Intent;

import com.app.core.common.router.MessageHandler;
import com.miui.miservice.common.utils.LogUtils;
import com.app.core.mipush.MiPushManager;

public class MiPushRouter implements MessageHandler {
    @Override
    public Object handleResponseMessage(int action, Object... args) {
        // Returns null for every action; this handler only acts through handleMessage.
        return null;
    }

    @Override
    public void handleMessage(int action, Object... args) {
        switch (action) {
            case 83886080:
                MiPushManager.Holder.INSTANCE.init();
                break;
            case 83886081:
                // Exactly one argument, and it must be a Context; anything else skips the
                // broadcast without a log line.
                if (args.length == 1 && args[0] instanceof Context) {
                    Context context = (Context) args[0];
                    LogUtils.info("MiSrv:MiServiceNotification", "notifyHuanji");
                    Intent intent = new Intent("com.miui.miservice.MISERVICE_NOTIFICATION");
                    // Label "16" and flag "3" reach MiServiceUrlService, which parses them to ints
                    // and also joins them as "16-3" for its stats message.
                    intent.putExtra("intent_extra_key_label", "16");
                    intent.putExtra("intent_extra_key_flag", "3");
                    intent.putExtra("intent_extra_key_title", context.getResources().getString(R.string.miservice_notification_huanji_title));
                    intent.putExtra("intent_extra_key_content", context.getResources().getString(R.string.miservice_notification_huanji_content));
                    // Delivers to packages in the stopped state too.
                    intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    intent.addFlags(16777216);
                    context.sendBroadcast(intent);
                }
                break;
            case 83886082:
                if (args.length == 1 && args[0] instanceof Context) {
                    Context context = (Context) args[0];
                    LogUtils.info("MiSrv:MiServiceNotification", "notifyBootGuide");
                    Intent intent = new Intent("com.miui.miservice.MISERVICE_NOTIFICATION");
                    // Type "boot" sends MiServiceUrlService down its boot guide path, so no label,
                    // flag or text extras are needed here.
                    intent.putExtra("intent_extra_key_type", "boot");
                    intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    intent.addFlags(16777216);
                    context.sendBroadcast(intent);
                }
                break;

        }
    }
}
