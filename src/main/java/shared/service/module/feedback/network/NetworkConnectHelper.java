/*
 * Holds a listener and a BroadcastReceiver inner class; on each broadcast the receiver checks
 * NetworkUtils.isNetworkConnected and calls the listener's connected or disconnected method.
 * Nothing here registers the receiver.
 */
package shared.service.module.feedback.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.support.service.common.utils.NetworkUtils;

/**
 * Tells its listener when the device connects to or loses the network.
 */
public class NetworkConnectHelper {
    public interface NetworkListener {
        void onNetworkConnected();

        void onNetworkDisConnected();
    }

    public final Context context;
    public NetworkReceiver receiver;
    public NetworkListener listener;

    public NetworkConnectHelper(Context context) {
        this.context = context;
    }

    /**
     * An inner class, so it reads the outer listener on every broadcast; changing listener later
     * takes effect on the next one.
     */
    public class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast that arrives with no listener set is dropped.
            if (listener == null) {
                return;
            }
            // Queries the current state instead of reading the intent, so the answer reflects the
            // device when the broadcast is delivered.
            if (NetworkUtils.isNetworkConnected(context)) {
                listener.onNetworkConnected();
            } else {
                listener.onNetworkDisConnected();
            }
        }
    }
}
