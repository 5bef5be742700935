/*
 * Test helpers that turn the app's asynchronous Rx results into plain values. first subscribes a
 * TestObserver for one item, and waitUntil runs the main looper in steps of about 10 ms until a
 * condition holds or ten seconds pass.
 */
package com.miui.miservice;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import java.util.concurrent.Callable;

/**
 * Waits for the app's Rx work, which answers on the main thread, by running the main looper.
 */
public final class Rx {
    private static final long TIMEOUT_MS = 10_000;

    /** The first value, or the error thrown as is. */
    public static <T> T first(Observable<T> observable) throws Exception {
        // take(1) ends the stream after the first value, so a stream that keeps emitting still
        // completes.
        TestObserver<T> observer = observable.take(1).test();
        // Polls until a value or an error arrived or the stream ended; waitUntil runs the looper
        // so main-thread results get delivered.
        waitUntil(() -> observer.valueCount() > 0 || observer.errorCount() > 0 || observer.isTerminated());
        if (observer.errorCount() > 0) {
            Throwable error = observer.errors().get(0);
            // Checked exceptions pass through unchanged, while other Throwables such as Errors are
            // wrapped in a RuntimeException.
            throw error instanceof Exception ? (Exception) error : new RuntimeException(error);
        }
        return observer.values().get(0);
    }

    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The deadline comes from the wall clock; the condition is checked before each idle, so a
        // condition that already holds returns at once.
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs the tasks posted to the main thread, then sleeps so background threads can move
            // on.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
