package c.k.e.a;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the push SDK's client, which can't be had: registering with the push service (the
 * host's, not rebuilt) is answered at once with a register result to the app's receiver (code 0,
 * the app id as the registration's argument).
 */
public class PushClient {
    public static void registerPush(Context context, String appId, String appKey) {
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE).setPackage(context.getPackageName())
                .putExtra("kind", "command").putExtra("command", "register").putExtra("result", 0L)
                .putExtra("args", new String[]{appId}));
    }
}
