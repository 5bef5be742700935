/*
 * Shares named HandlerThreads through a reference count kept per name. The first acquireLooper for
 * a name starts a thread, and later calls for that name reuse it and add one to its count.
 * releaseThread subtracts one, and when the count reaches zero it removes the entry and quits the
 * thread. Both methods are synchronized on the class, and each acquire needs a matching release
 * for the thread to stop.
 */
package miuix.pickerwidget.internal.util.async;

import android.os.HandlerThread;
import android.os.Looper;
import android.util.ArrayMap;

import java.util.Map;

public class WorkerThreads {
    public static final Map<String, ThreadWrapper> threads = new ArrayMap<>();

    public static synchronized Looper acquireLooper(String name) {
        ThreadWrapper wrapper = threads.get(name);
        if (wrapper == null) {
            wrapper = new ThreadWrapper(name);
            threads.put(name, wrapper);
        } else {
            wrapper.refCount++;
        }

        // HandlerThread.getLooper() waits until the started thread has prepared its looper.
        return wrapper.thread.getLooper();
    }

    public static synchronized void releaseThread(String name) {
        ThreadWrapper wrapper = threads.get(name);
        // A name that was never acquired, or was already fully released, is ignored.
        if (wrapper != null) {
            wrapper.refCount--;
            if (wrapper.refCount == 0) {
                threads.remove(name);
                wrapper.thread.quitSafely();
            }
        }
    }

    public static class ThreadWrapper {
        public final HandlerThread thread;
        /**
         * Starts at 1 for the caller whose acquire created the thread.
         */
        public int refCount = 1;

        public ThreadWrapper(String name) {
            thread = new HandlerThread(name);
            thread.start();
        }
    }
}
