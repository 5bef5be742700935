/*
 * Keeps one SoftReferenceSingleton whose createInstance casts its argument to Context and builds a
 * ConnectivityHelper from it. The private constructor only looks up the ConnectivityManager
 * service into a local variable.
 */
package miuix.net;

import android.content.Context;
import android.net.ConnectivityManager;

import miuix.core.util.SoftReferenceSingleton;

public class ConnectivityHelper {
    private ConnectivityHelper(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static final SoftReferenceSingleton<ConnectivityHelper> sInstance = new SoftReferenceSingleton<ConnectivityHelper>() {
        @Override
        public ConnectivityHelper createInstance(Object o) {
            return new ConnectivityHelper((Context) o);
        }
    };

}
