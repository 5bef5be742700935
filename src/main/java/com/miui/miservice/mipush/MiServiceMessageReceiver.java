package com.miui.miservice.mipush;

import android.content.Context;
import android.text.TextUtils;

import c.k.e.a.o;
import c.k.e.a.p;
import c.k.e.a.t;

import java.util.List;

/**
 * Every callback here only reads fields into locals. Nothing is stored, sent or returned.
 */
public class MiServiceMessageReceiver extends t {
    // The message details below are read but not acted on.
    @Override
    public void a(Context context, o miPushMessage) {
        String messageType = miPushMessage.a;
        List<String> alias = miPushMessage.d;
        // Only the first two list entries are read. The size checks keep a null, empty or
        // one-entry list from throwing.
        if (alias != null && alias.size() > 0) {
            String aliasId = alias.get(0);
        }
        if (alias != null && alias.size() > 1) {
            String category = alias.get(1);
        }
        long messageId;
        if ("register".equals(messageType)) {
            messageId = miPushMessage.b;
        } else if ("set-alias".equals(messageType)) {
            messageId = miPushMessage.b;
        } else if ("unset-alias".equals(messageType)) {
            messageId = miPushMessage.b;
        } else if ("subscribe-topic".equals(messageType)) {
            messageId = miPushMessage.b;
        } else if ("unsubscibe-topic".equals(messageType)) {
            messageId = miPushMessage.b;
        } else {
            // Any type outside the six listed returns before the sign is computed.
            if (!"accept-time".equals(messageType)) {
                return;
            }
            messageId = miPushMessage.b;
        }
        // Reduces the value to its sign: -5 gives -1, 0 gives 0, 42 gives 1.
        int result = messageId < 0L ? -1 : messageId == 0L ? 0 : 1;
    }

    @Override
    public void b(Context context, o miPushMessage) {
        String messageType = miPushMessage.a;
        List<String> alias = miPushMessage.d;
        if (alias != null && alias.size() > 0) {
            String aliasId = alias.get(0);
        }
        if (alias != null && alias.size() > 1) {
            String category = alias.get(1);
        }
        // Only a "register" type reaches the sign step here.
        if ("register".equals(messageType)) {
            long messageId = miPushMessage.b;
            int result = messageId < 0L ? -1 : messageId == 0L ? 0 : 1;
        }
    }

    @Override
    public void d(Context context, p message) {
        String messageId = message.b;
        if (!TextUtils.isEmpty(message.d)) {
            String payload = message.d;
        } else if (!TextUtils.isEmpty(message.c_4)) {
            String payload = message.c_4;
        } else if (!TextUtils.isEmpty(message.e)) {
            String payload = message.e;
        }
    }

    @Override
    public void a(Context context, p message) {
        String messageId = message.b;
        if (!TextUtils.isEmpty(message.d)) {
            String payload = message.d;
        } else if (!TextUtils.isEmpty(message.c_4)) {
            String payload = message.c_4;
        } else if (!TextUtils.isEmpty(message.e)) {
            String payload = message.e;
        }
    }

    @Override
    public void b(Context context, p message) {
        String messageId = message.b;
        if (!TextUtils.isEmpty(message.d)) {
            String payload = message.d;
        } else if (!TextUtils.isEmpty(message.c_4)) {
            String payload = message.c_4;
        } else if (!TextUtils.isEmpty(message.e)) {
            String payload = message.e;
        }
    }
}
