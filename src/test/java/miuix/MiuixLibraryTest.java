/*
 * Each test drives one small part of the miuix UI library under Robolectric and asserts what it
 * visibly does. Calls are often recorded into a list by dynamic proxies or anonymous subclasses,
 * and several tests set package-visible fields directly instead of using constructors.
 * Process-wide state such as the default Locale, the WorkerThreads map and the IOUtils writer pool
 * is restored or left balanced, so the tests do not depend on their order.
 */
package miuix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.core.view.NestedScrollingParent2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.util.CommonUtils;
import miuix.androidbasewidget.internal.view.SeekBarGradientDrawable;
import miuix.appcompat.app.floatingactivity.multiapp.IFloatingService;
import miuix.appcompat.app.floatingactivity.multiapp.IServiceNotify;
import miuix.appcompat.internal.app.widget.WindowCallbackWrapper;
import miuix.blurdrawable.widget.BlurBackgroundView;
import miuix.core.util.IOUtils;
import miuix.core.util.screenutils.FreeFormModeHelper;
import miuix.core.view.ViewParentCompat;
import miuix.internal.util.AnimHelper;
import miuix.internal.util.DeviceHelper;
import miuix.internal.util.ViewDragHelper;
import miuix.module.core.DependencyLoader;
import miuix.pickerwidget.internal.util.SimpleNumberFormatter;
import miuix.pickerwidget.internal.util.async.WorkerThreads;
import miuix.view.inputmethod.InputMethodHelper;

@RunWith(RobolectricTestRunner.class)
public class MiuixLibraryTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A parent of each kind records the nested-scroll calls it gets. */
    @Test
    public void nestedScrollCallsReachEachKindOfParent() {
        List<String> heard = new ArrayList<>();
        // The proxy implements both the miui parent interface and ViewParent, so it can be passed
        // where a ViewParent is expected.
        miui.core.view.NestedScrollingParent3 miuiParent = (miui.core.view.NestedScrollingParent3) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{miui.core.view.NestedScrollingParent3.class, android.view.ViewParent.class},
                (proxy, method, args) -> {
                    // The argument count tells overloads apart: onStartNestedScroll gets child,
                    // target, axes and type (4), and onNestedScroll gets target, four distances,
                    // type and the consumed array (7).
                    heard.add("miui " + method.getName() + (args == null ? 0 : args.length));
                    // Boolean methods answer true so that start reports acceptance; void methods
                    // get null.
                    return method.getReturnType() == boolean.class ? true : null;
                });
        NestedScrollingParent2 androidxParent = (NestedScrollingParent2) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{NestedScrollingParent2.class, android.view.ViewParent.class},
                (proxy, method, args) -> {
                    heard.add("androidx " + method.getName());
                    return method.getReturnType() == boolean.class ? true : null;
                });
        View child = new View(app);

        // The true returned here is the proxy's answer, passed back unchanged.
        assertTrue(ViewParentCompat.dispatchStartNestedScroll((android.view.ViewParent) miuiParent, child, child, 2, 0));
        ViewParentCompat.dispatchNestedScroll((android.view.ViewParent) miuiParent, child, 1, 2, 3, 4, 0, new int[2]);
        // The androidx parent gets the type-aware androidx calls for pre-scroll and stop.
        ViewParentCompat.dispatchNestedPreScroll((android.view.ViewParent) androidxParent, child, 1, 2, new int[2], 0);
        ViewParentCompat.dispatchStopNestedScroll((android.view.ViewParent) androidxParent, child, 0);

        assertEquals("miui onStartNestedScroll4", heard.get(0));
        assertEquals("miui onNestedScroll7", heard.get(1));
        assertEquals("androidx onNestedPreScroll", heard.get(2));
        assertEquals("androidx onStopNestedScroll", heard.get(3));
    }

    @Test
    public void numbersArePaddedInTheLocalesDigits() {
        // Width 4 pads 7 to "0007", and a value longer than the width, such as 12345 at width 2,
        // is not cut down.
        assertEquals("0007", SimpleNumberFormatter.formatNumber(4, 7));
        assertEquals("12345", SimpleNumberFormatter.formatNumber(2, 12345));
        // The expected value is 5 padded to three digits in that locale's own digits; the finally
        // block restores US so later tests format normally.
        Locale.setDefault(Locale.forLanguageTag("ar-EG-u-nu-arab"));
        try {
            assertEquals("\u0660\u0660\u0665", SimpleNumberFormatter.formatNumber(3, 5));
        } finally {
            Locale.setDefault(Locale.US);
        }
    }

    @Test
    public void workerThreadsShareOneLooperPerNameUntilReleased() {
        // Two acquires of the same name share one Looper and count two holders: the first release
        // keeps the thread and the second removes it.
        Looper first = WorkerThreads.acquireLooper("disk");
        assertSame(first, WorkerThreads.acquireLooper("disk"));
        WorkerThreads.releaseThread("disk");
        assertTrue(WorkerThreads.threads.containsKey("disk"));
        WorkerThreads.releaseThread("disk");
        assertFalse(WorkerThreads.threads.containsKey("disk"));
    }

    @Test
    public void theWriterPoolHandsOutEmptyWriters() {
        // The pool hands back the very instance that was released, emptied of the text written
        // before.
        StringWriter writer = IOUtils.STRING_WRITER_POOL.acquire();
        writer.write("used");
        IOUtils.STRING_WRITER_POOL.release(writer);
        StringWriter again = IOUtils.STRING_WRITER_POOL.acquire();
        assertSame(writer, again);
        assertEquals("", again.toString());
    }

    @Test
    @Config(qualifiers = "w700dp-h900dp")
    public void deviceAndWindowModeAnswers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(8192, FreeFormModeHelper.getFreeFormWindowMode(activity));
        assertTrue(DeviceHelper.isSupported());
        assertTrue(DeviceHelper.isLargeScreen(app));
        assertFalse(DeviceHelper.isMultiDisplay());
    }

    @Test
    public void theInputMethodShowsAndHidesForTheField() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(activity);
        activity.setContentView(field);
        InputMethodHelper helper = InputMethodHelper.getInstance(activity);
        // getInstance returns one shared helper whether it is given the activity or the
        // application.
        assertSame(helper, InputMethodHelper.getInstance(app));

        helper.showInput(field);
        // The shadow InputMethodManager records the soft input state the helper requests.
        assertTrue(shadowOf(app.getSystemService(InputMethodManager.class)).isSoftInputVisible());
        helper.hideInput(field);
        assertFalse(shadowOf(app.getSystemService(InputMethodManager.class)).isSoftInputVisible());
    }

    @Test
    public void theBlurBackgroundShowsTheLightOrDarkMix() {
        BlurBackgroundView blur = new BlurBackgroundView(app);
        // Turning the blur on returns true here, shows the view and installs blurDrawable as its
        // background.
        assertTrue(blur.setBlurVisible(true));
        assertEquals(View.VISIBLE, blur.getVisibility());
        assertSame(blur.blurDrawable, blur.getBackground());
        int[] drawn = new int[1];
        // This Canvas subclass keeps the color passed to drawColor, which is the only call
        // checked.
        blur.getBackground().draw(new Canvas() {
            @Override
            public void drawColor(int color) {
                drawn[0] = color;
            }
        });
        // With the default configuration, the mix drawn is gray 107 at alpha 165.
        assertEquals(Color.argb(165, 107, 107, 107), drawn[0]);
        blur.setAlpha(0.5f);
        // View alpha 0.5 reaches the drawable as 127, that is 0.5 × 255 = 127.5 truncated.
        assertEquals(127, blur.blurDrawable.getAlpha());

        blur.setBlurVisible(false);
        // Turning the blur off hides the view and removes its background.
        assertEquals(View.GONE, blur.getVisibility());
        assertNull(blur.getBackground());
    }

    @Test
    public void binderProxiesCarryCallsToTheService() throws RemoteException {
        List<String> heard = new ArrayList<>();
        // Each Stub and Stub.Proxy pair runs in one process: a call on the proxy is written into a
        // Parcel, passed through transact to the stub and read back, so the listener argument
        // crosses as a binder too.
        IServiceNotify.Stub notify = new IServiceNotify.Stub() {
            @Override
            public Bundle onEvent(int code, Bundle data) {
                Bundle answer = new Bundle();
                answer.putString("echo", code + ":" + data.getString("k"));
                return answer;
            }
        };
        IFloatingService.Stub service = new IFloatingService.Stub() {
            @Override
            public int registerNotify(IServiceNotify listener, String action) throws RemoteException {
                Bundle data = new Bundle();
                data.putString("k", action);
                // The service calls back through the listener it was handed, so code 7 and action
                // "open" come back as "7:open".
                heard.add(listener.onEvent(7, data).getString("echo"));
                return 1;
            }

            @Override
            public Bundle sendRequest(int event, Bundle data) {
                return data;
            }

            @Override
            public void setOption(String name, int option) {
                heard.add(name + "=" + option);
            }

            @Override
            public void unregisterNotify(IServiceNotify listener, String action) {
                heard.add("unregistered " + action);
            }
        };
        IFloatingService remote = new IFloatingService.Stub.Proxy(service);
        IServiceNotify remoteNotify = new IServiceNotify.Stub.Proxy(notify);

        assertEquals(1, remote.registerNotify(remoteNotify, "open"));
        remote.setOption("dim", 3);
        remote.unregisterNotify(remoteNotify, "close");
        assertEquals("7:open", heard.get(0));
        assertEquals("dim=3", heard.get(1));
        assertEquals("unregistered close", heard.get(2));
        // asInterface on a local stub returns the stub itself rather than wrapping it in a proxy.
        assertSame(service, IFloatingService.Stub.asInterface(service));

        // A remote call that throws answers with the exception where Binder writes it.
        IFloatingService failing = new IFloatingService.Stub.Proxy(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                reply.writeException(new IllegalStateException("busy"));
                return true;
            }
        });
        // The proxy reads the exception from the reply and rethrows it with the same type and
        // message.
        assertEquals("busy", assertThrows(IllegalStateException.class, () -> failing.sendRequest(1, null)).getMessage());
    }

    @Test
    public void theDependencyLoaderFindsNoExcludedClass() {
        DependencyLoader loader = new DependencyLoader();
        // The maps and the exclusion set are set directly; an excluded name throws
        // ClassNotFoundException even for a class that is surely present.
        loader.loadedClasses = new HashMap<>();
        loader.classLoaders = new HashMap<>();
        loader.excludedClasses = Collections.singleton("java.lang.String");
        assertThrows(ClassNotFoundException.class, () -> loader.loadClass("java.lang.String", false));
    }

    @Test
    public void theWindowCallbackWrapperForwardsToTheWrappedCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Window.Callback original = activity.getWindow().getCallback();
        List<Object> heard = new ArrayList<>();
        WindowCallbackWrapper wrapper = new WindowCallbackWrapper();
        // The proxy logs each call and forwards it to the activity's real callback, so the window
        // keeps working.
        wrapper.wrapped = (Window.Callback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{Window.Callback.class}, (proxy, method, args) -> {
                    heard.add(method.getName());
                    return method.invoke(original, args);
                });
        wrapper.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        wrapper.onWindowFocusChanged(true);
        assertEquals("dispatchKeyEvent", heard.get(0));
        assertEquals("onWindowFocusChanged", heard.get(1));
    }

    @Test
    public void theSeekBarDrawableHearsPressAndRelease() {
        List<String> heard = new ArrayList<>();
        SeekBarGradientDrawable drawable = new SeekBarGradientDrawable() {
            @Override
            public void onPressed() {
                heard.add("pressed");
            }

            @Override
            public void onReleased() {
                heard.add("released");
            }
        };
        // Entering the pressed state calls onPressed, and a following state without pressed calls
        // onReleased, once each.
        drawable.setState(new int[]{android.R.attr.state_pressed});
        drawable.setState(new int[]{android.R.attr.state_enabled});
        assertEquals(java.util.Arrays.asList("pressed", "released"), heard);
        assertTrue(drawable.isStateful());
        // getConstantState must be able to build a new drawable.
        assertNotNull(drawable.getConstantState().newDrawable());
    }

    @Test
    public void theDragHelperTellsOnlyRealStateChanges() {
        int[] changes = new int[1];
        ViewDragHelper helper = new ViewDragHelper();
        helper.callback = new ViewDragHelper.Callback() {
            @Override
            public void onStateChanged() {
                changes[0]++;
            }
        };
        // Setting the same state twice counts only once, so 1, 1, 0 gives two changes.
        helper.setState(1);
        helper.setState(1);
        helper.setState(0);
        assertEquals(2, changes[0]);
    }

    @Test
    public void theTouchStyleTintsAPressAndResetTakesItOff() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout view = new FrameLayout(activity);
        activity.setContentView(view);
        // A press puts a black foreground at 8% alpha (0.08 × 255 = 20.4, truncated to 20), and
        // ACTION_UP clears it.
        AnimHelper.applyStyle(view);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(Color.argb((int) (0.08f * 255), 0, 0, 0), ((ColorDrawable) view.getForeground()).getColor());
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 5, MotionEvent.ACTION_UP, 1, 1, 0));
        assertNull(view.getForeground());

        // After resetStyle, a new press no longer tints the view.
        AnimHelper.resetStyle(view);
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 9, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertNull(view.getForeground());
    }

    @Test
    public void aNestedScrollErrorIsLoggedWithItsParent() {
        // The pieces are concatenated with null written as text, giving "parent null failed", and
        // logged under the given tag with the throwable attached.
        CommonUtils.logError("parent ", null, " failed", "Nested", new AbstractMethodError("old"));
        org.robolectric.shadows.ShadowLog.LogItem logged = org.robolectric.shadows.ShadowLog.getLogsForTag("Nested").get(0);
        assertEquals("parent null failed", logged.msg);
        assertEquals("old", logged.throwable.getMessage());
    }
}
