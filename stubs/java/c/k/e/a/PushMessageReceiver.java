package c.k.e.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;

/**
 * Stand-in for the push SDK's message receiver: the push service (the host's) delivers command
 * results, the register result, pass-through messages and notifications that arrived or were tapped.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE = "push.sdk.action.RECEIVE_MESSAGE";

    public abstract void onCommandResult(Context context, PushCommandMessage command);

    public abstract void onReceiveRegisterResult(Context context, PushCommandMessage command);

    public abstract void onReceivePassThroughMessage(Context context, PushMessage message);

    public abstract void onNotificationMessageArrived(Context context, PushMessage message);

    public abstract void onNotificationMessageClicked(Context context, PushMessage message);

    @Override
    public void onReceive(Context context, Intent intent) {
        String kind = intent.getStringExtra("kind");
        if ("command".equals(kind)) {
            PushCommandMessage command = new PushCommandMessage();
            command.command = intent.getStringExtra("command");
            command.resultCode = intent.getLongExtra("result", 0L);
            String[] args = intent.getStringArrayExtra("args");
            command.commandArguments = args == null ? null : Arrays.asList(args);
            onCommandResult(context, command);
            if ("register".equals(command.command)) {
                onReceiveRegisterResult(context, command);
            }
            return;
        }
        PushMessage message = new PushMessage();
        message.messageId = intent.getStringExtra("id");
        message.content = intent.getStringExtra("content");
        message.title = intent.getStringExtra("title");
        message.description = intent.getStringExtra("description");
        if ("arrived".equals(kind)) {
            onNotificationMessageArrived(context, message);
        } else if ("clicked".equals(kind)) {
            onNotificationMessageClicked(context, message);
        } else {
            onReceivePassThroughMessage(context, message);
        }
    }
}
