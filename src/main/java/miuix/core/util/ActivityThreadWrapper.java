/*
 * Calls the hidden ActivityThread.currentActivityThread() by reflection on each construction,
 * discarding the result and silently ignoring any failure.
 */
package miuix.core.util;

import java.lang.reflect.Method;

public class ActivityThreadWrapper {
	
    public ActivityThreadWrapper() {
        try {
            Method declaredMethod = Class.forName("android.app.ActivityThread").getDeclaredMethod("currentActivityThread", new Class[0]);
            declaredMethod.setAccessible(true);
            declaredMethod.invoke((Object) null, new Object[0]);
        } catch (Exception e) {
        }
    }
}
