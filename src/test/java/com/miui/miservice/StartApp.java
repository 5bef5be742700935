package com.miui.miservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import core.service.app.net.ApiClient;
import stubs.server.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;

/**
 * The app's start under Robolectric (README): starts the back-end stand-in on its default port,
 * launches MainActivity, or the intent named by the
 * system properties {@code data} (a VIEW link the app fires itself) / {@code action} / {@code fragmentName},
 * or sends the broadcast {@code broadcast} (extras {@code extra.NAME}) and prints what it posts and starts, follows each activity that a screen starts
 * inside the app, and for each screen prints its visible text and writes target/screens/NN-name.png.
 * An intent that nothing in the app resolves is printed as handed on outside the app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static final int MAX_SCREENS = 10;

    @Test
    public void start() throws Exception {
        BackendServer server = new BackendServer(Paths.get("stubs/server/data")).start(ApiClient.DEFAULT_PORT);
        try {
            run();
        } finally {
            server.stop();
        }
    }

    private void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, com.miui.miservice.main.MainActivity.class);
        if (System.getProperty("data") != null) {
            intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(System.getProperty("data")))
                    .putExtra(Intent.EXTRA_REFERRER, android.net.Uri.parse("android-app://" + app.getPackageName()));
        } else if (System.getProperty("action") != null) {
            intent = new Intent(System.getProperty("action"));
        } else if (System.getProperty("fragmentName") != null) {
            intent = new Intent().setClassName(app, "com.miui.miservice.common.activity.ModuleActivity")
                    .putExtra("fragmentName", System.getProperty("fragmentName"));
        }
        if (System.getProperty("broadcast") != null) {
            intent = broadcast(app);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        java.util.Deque<String> taps = new java.util.ArrayDeque<>(System.getProperty("tap") == null
                ? java.util.Collections.emptyList() : java.util.Arrays.asList(System.getProperty("tap").split(",")));
        Activity tapped = null;
        for (int screen = 1; (intent != null || tapped != null) && screen <= MAX_SCREENS; screen++) {
            if (tapped != null) {
                intent = show(tapped, screen, dir, taps);
                tapped = intent == null ? tapped : null;
                continue;
            }
            ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
            if (resolved == null || !app.getPackageName().equals(resolved.activityInfo.packageName)) {
                System.out.println("[start] handed on outside the app: " + intent);
                return;
            }
            ActivityInfo info = resolved.activityInfo;
            String className = info.targetActivity != null ? info.targetActivity : info.name;
            intent.setClassName(info.packageName, info.name);
            Activity activity = Robolectric.buildActivity(Class.forName(className).asSubclass(Activity.class),
                    intent).setup().get();
            intent = show(activity, screen, dir, taps);
            tapped = intent == null && !taps.isEmpty() ? activity : null;
        }
    }

    /**
     * Prints and draws the screen, then taps the next -Dtap text (or content description) on it,
     * if shown there, letting the back end answer. Answers the activity it started.
     */
    private static Intent show(Activity activity, int screen, File dir, java.util.Deque<String> taps) throws Exception {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        String className = activity.getClass().getName();
        String name = String.format("%02d-%s", screen, className.substring(className.lastIndexOf('.') + 1));
        System.out.println("[start] screen " + name + (activity.isFinishing() ? " (finished)" : ""));
        View root = activity.getWindow().getDecorView();
        for (String text : Screens.texts(root)) {
            System.out.println("[start]   " + text);
        }
        writePng(root, new File(dir, name + ".png"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        if (next == null && !taps.isEmpty()) {
            root.findViewsWithText(found, taps.peek(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION | View.FIND_VIEWS_WITH_TEXT);
            found.removeIf(view -> !view.isShown());
        }
        if (!found.isEmpty()) {
            System.out.println("[start] tap " + taps.poll());
            found.get(found.size() - 1).performClick();
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    /**
     * Sends the broadcast as the system would (extras from the extra.NAME properties), runs the
     * services it starts, prints the notifications posted, and answers the activity started, if any.
     */
    private static Intent broadcast(Application app) throws Exception {
        Intent broadcast = new Intent(System.getProperty("broadcast"));
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("extra.")) {
                broadcast.putExtra(name.substring("extra.".length()), System.getProperty(name));
            }
        }
        System.out.println("[start] broadcast " + broadcast);
        app.sendBroadcast(broadcast);
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            System.out.println("[start] service " + started.getComponent().getShortClassName());
            Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(android.app.Service.class),
                    started).create().startCommand(0, 1);
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }
        for (android.app.Notification posted : shadowOf(app.getSystemService(android.app.NotificationManager.class)).getAllNotifications()) {
            System.out.println("[start] notification: " + posted.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)
                    + " / " + posted.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
        }
        return shadowOf(app).getNextStartedActivity();
    }

    private static void writePng(View root, File file) throws Exception {
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 320, 470);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start]   -> " + file);
    }
}
