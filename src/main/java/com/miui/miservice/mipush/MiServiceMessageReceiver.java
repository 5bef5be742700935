/*
 * Receives push callbacks for command results, registration, pass-through messages and
 * notification arrival or click, reading each message's command, arguments, result code, id and
 * text. Command callbacks take the first two command arguments as alias and category and fold the
 * numeric result code into -1, 0 or 1. Message callbacks pick one payload string by priority.
 */
package com.miui.miservice.mipush;

import android.content.Context;
import android.text.TextUtils;

import c.k.e.a.PushCommandMessage;
import c.k.e.a.PushMessage;
import c.k.e.a.PushMessageReceiver;

import java.util.List;

public class MiServiceMessageReceiver extends PushMessageReceiver {
    // The message details below are read but not acted on.
    @Override
    public void onCommandResult(Context context, PushCommandMessage miPushMessage) {
        String messageType = miPushMessage.command;
        List<String> alias = miPushMessage.commandArguments;
        // The size checks keep get(0) and get(1) from throwing when fewer arguments arrive; a null
        // list skips both.
        if (alias != null && alias.size() > 0) {
            String aliasId = alias.get(0);
        }
        if (alias != null && alias.size() > 1) {
            String category = alias.get(1);
        }
        long resultCode;
        if ("register".equals(messageType)) {
            resultCode = miPushMessage.resultCode;
        } else if ("set-alias".equals(messageType)) {
            resultCode = miPushMessage.resultCode;
        } else if ("unset-alias".equals(messageType)) {
            resultCode = miPushMessage.resultCode;
        } else if ("subscribe-topic".equals(messageType)) {
            resultCode = miPushMessage.resultCode;
        } else if ("unsubscibe-topic".equals(messageType)) {
            resultCode = miPushMessage.resultCode;
        } else {
            // Any command other than the six listed returns here before the result code is read.
            if (!"accept-time".equals(messageType)) {
                return;
            }
            resultCode = miPushMessage.resultCode;
        }
        // Negative codes map to -1, zero to 0 and positive to 1; for example a result code of
        // 70000 gives 1 and -3 gives -1.
        int result = resultCode < 0L ? -1 : resultCode == 0L ? 0 : 1;
    }

    @Override
    public void onReceiveRegisterResult(Context context, PushCommandMessage miPushMessage) {
        String messageType = miPushMessage.command;
        List<String> alias = miPushMessage.commandArguments;
        if (alias != null && alias.size() > 0) {
            String aliasId = alias.get(0);
        }
        if (alias != null && alias.size() > 1) {
            String category = alias.get(1);
        }
        // Only the "register" command reaches the result mapping in this callback; other commands
        // read just the arguments.
        if ("register".equals(messageType)) {
            long resultCode = miPushMessage.resultCode;
            int result = resultCode < 0L ? -1 : resultCode == 0L ? 0 : 1;
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, PushMessage message) {
        String messageId = message.messageId;
        // Content wins over title, and title over description; TextUtils.isEmpty treats null and
        // "" alike, so null content with title "Hi" yields "Hi", and three empty fields yield no
        // payload.
        if (!TextUtils.isEmpty(message.content)) {
            String payload = message.content;
        } else if (!TextUtils.isEmpty(message.title)) {
            String payload = message.title;
        } else if (!TextUtils.isEmpty(message.description)) {
            String payload = message.description;
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, PushMessage message) {
        String messageId = message.messageId;
        // Same content, then title, then description priority as the pass-through callback.
        if (!TextUtils.isEmpty(message.content)) {
            String payload = message.content;
        } else if (!TextUtils.isEmpty(message.title)) {
            String payload = message.title;
        } else if (!TextUtils.isEmpty(message.description)) {
            String payload = message.description;
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, PushMessage message) {
        String messageId = message.messageId;
        // Same payload priority again, here for a notification the user clicked.
        if (!TextUtils.isEmpty(message.content)) {
            String payload = message.content;
        } else if (!TextUtils.isEmpty(message.title)) {
            String payload = message.title;
        } else if (!TextUtils.isEmpty(message.description)) {
            String payload = message.description;
        }
    }
}
