/*
 * A shared, unbounded cached thread pool for background work, and a main-looper Handler for
 * main-thread work.
 */
package base.service.app.common.arch.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The main thread and the background threads of the app's own work.
 */
public class ThreadUtils {
    public static final Executor BACKGROUND_EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Always posts, so even on the main thread the runnable runs later and never inline.
     */
    public static void runOnMainThread(Runnable runnable) {
        MAIN.post(runnable);
    }
}
