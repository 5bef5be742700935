package c.k.e.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;

/**
 * Stand-in for the push SDK's message receiver (its real name appears nowhere): the push service
 * (the host's) delivers to it; {@code a(o)} a command result, {@code b(o)} the register result,
 * {@code d(p)} a pass-through message, {@code a(p)} a notification that arrived, {@code b(p)} one
 * that was tapped.
 */
public abstract class t extends BroadcastReceiver {
    public static final String ACTION_RECEIVE = "push.sdk.action.RECEIVE_MESSAGE";

    public abstract void a(Context context, o command);

    public abstract void b(Context context, o command);

    public abstract void d(Context context, p message);

    public abstract void a(Context context, p message);

    public abstract void b(Context context, p message);

    @Override
    public void onReceive(Context context, Intent intent) {
        String kind = intent.getStringExtra("kind");
        if ("command".equals(kind)) {
            o command = new o();
            command.a = intent.getStringExtra("command");
            command.b = intent.getLongExtra("result", 0L);
            String[] args = intent.getStringArrayExtra("args");
            command.d = args == null ? null : Arrays.asList(args);
            a(context, command);
            if ("register".equals(command.a)) {
                b(context, command);
            }
            return;
        }
        p message = new p();
        message.b = intent.getStringExtra("id");
        message.d = intent.getStringExtra("content");
        message.c_4 = intent.getStringExtra("title");
        message.e = intent.getStringExtra("description");
        if ("arrived".equals(kind)) {
            a(context, message);
        } else if ("clicked".equals(kind)) {
            b(context, message);
        } else {
            d(context, message);
        }
    }
}
