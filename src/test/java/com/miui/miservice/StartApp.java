/*
 * Drives the app through several screens in one Robolectric test. run picks the first intent from
 * system properties, then loops up to MAX_SCREENS times: each round builds the app activity that
 * resolves the intent, prints and draws it, and chooses the next round from what the screen
 * started, a tap, a permission request or a result going back. askers is a stack of activities
 * waiting for a result, so a screen that finishes returns its result to the most recent one. The
 * helpers share only the main looper, the Robolectric shadows and standard output.
 */
package com.miui.miservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.miui.miservice.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import core.service.app.net.ApiClient;
import stubs.server.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.Map;

/**
 * The app's start under Robolectric (README): starts the back-end stand-in on its default port,
 * launches MainActivity, or the intent named by the
 * system properties {@code data} (a VIEW link the app fires itself) / {@code action} / {@code fragmentName},
 * or sends the broadcast {@code broadcast} (extras {@code extra.NAME}) and prints what it posts and starts, follows each activity that a screen starts
 * inside the app, and for each screen prints its visible text and writes target/screens/NN-name.png.
 * An intent that nothing in the app resolves is printed as handed on outside the app. Taps follow
 * {@code tap}; results go back to the screen that asked; the permission dialog answers {@code grant}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Caps the rounds so a chain of screens, or a tap that keeps reopening one, still ends.
     */
    private static final int MAX_SCREENS = 10;

    @Test
    public void start() throws Exception {
        // Uses ApiClient.DEFAULT_PORT rather than a free port; the finally stops the server even
        // when a round throws.
        BackendServer server = new BackendServer(Paths.get("stubs/server/data")).start(ApiClient.DEFAULT_PORT);
        try {
            run();
        } finally {
            server.stop();
        }
    }

    private void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // MainActivity is the default; the properties below replace it in the order data, action,
        // fragmentName, and the first one that is set wins.
        Intent intent = new Intent(app, MainActivity.class);
        if (System.getProperty("data") != null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("data")));
        } else if (System.getProperty("action") != null) {
            intent = new Intent(System.getProperty("action"));
        } else if (System.getProperty("fragmentName") != null) {
            // ModuleActivity is named by string and given the fragment to host in the fragmentName
            // extra.
            intent = new Intent().setClassName(app, "com.miui.miservice.common.activity.ModuleActivity")
                    .putExtra("fragmentName", System.getProperty("fragmentName"));
        }
        // A broadcast overrides any intent chosen above with the activity the broadcast started;
        // when that is null, the loop never runs and only the broadcast output is printed.
        if (System.getProperty("broadcast") != null) {
            intent = broadcast(app);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // Tap texts are separated by commas and used in order, one per successful tap:
        // -Dtap=Help,Send taps Help, then Send on a later screen.
        Deque<String> taps = new ArrayDeque<>(System.getProperty("tap") == null
                ? Collections.emptyList() : Arrays.asList(System.getProperty("tap").split(",")));
        // Each entry pairs the activity that asked for a result with the intent it asked with,
        // newest on top.
        Deque<Map.Entry<Activity, Intent>> askers = new ArrayDeque<>();
        // Non-null when the next round shows an existing activity again instead of starting a new
        // one.
        Activity again = null;
        // Ends when there is nothing to start or show again, or after MAX_SCREENS rounds; the
        // screen number also names the screenshot.
        for (int screen = 1; (intent != null || again != null) && screen <= MAX_SCREENS; screen++) {
            Activity activity = again;
            if (activity == null) {
                ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
                // Stops when nothing resolves the intent or it resolves to another package, since
                // no activity of the app could be built for it.
                if (resolved == null || !app.getPackageName().equals(resolved.activityInfo.packageName)) {
                    System.out.println("[start] handed on outside the app: " + intent);
                    return;
                }
                ActivityInfo info = resolved.activityInfo;
                // For an activity alias the class to build is targetActivity, while the component
                // keeps the alias name, as the system would deliver it.
                String className = info.targetActivity != null ? info.targetActivity : info.name;
                // Built through Screens.fromApp so the app is the referrer, then set up through
                // resume.
                activity = Screens.fromApp(Class.forName(className).asSubclass(Activity.class),
                        new Intent(intent).setClassName(info.packageName, info.name)).setup().get();
            }
            show(activity, screen, dir);
            // Anything the screen started by itself during setup or settling comes before taps.
            intent = shadowOf(activity).getNextStartedActivity();
            // A tap is tried only when nothing was started, and it uses up one tap text only if
            // that text was shown.
            boolean tapped = intent == null && tap(activity, taps);
            intent = tapped ? shadowOf(activity).getNextStartedActivity() : intent;
            // A tap that started nothing means the same activity is shown again next round, for
            // example with a dialog it opened.
            again = tapped && intent == null ? activity : null;
            // A permission request is answered at once instead of being shown as a screen, and the
            // asking activity is shown again with the result delivered.
            if (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                answerPermissions(app, activity, intent);
                again = activity;
                // Cleared so the permission intent itself is not resolved as the next screen.
                intent = null;
            } else if (intent != null && shadowOf(activity).peekNextStartedActivityForResult() != null
                    && shadowOf(activity).getNextStartedActivityForResult().intent == intent) {
                // When the shadow's pending for-result start is this same intent object, the asker
                // is remembered and the started screen runs next round; the get call also removes
                // it from the shadow's queue.
                askers.push(Map.entry(activity, intent));
            } else if (activity.isFinishing() && !askers.isEmpty() && intent == null) {
                // A screen that finished without starting anything returns its result code and
                // data to the newest asker, which is then shown again next round.
                Map.Entry<Activity, Intent> asker = askers.pop();
                again = asker.getKey();
                System.out.println("[start] result " + shadowOf(activity).getResultCode() + " to " + again.getClass().getSimpleName());
                // Delivered with the asker's own request intent, so the result is matched to the
                // request that asked for it.
                shadowOf(again).receiveResult(asker.getValue(), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            }
        }
    }

    /** Prints and draws the screen once the main looper and the back end have run. */
    private static void show(Activity activity, int screen, File dir) throws Exception {
        // 50 rounds of 20 ms, about one second, so the looper and network replies finish before
        // the screen is read.
        settle(50);
        String className = activity.getClass().getName();
        // A two-digit screen number plus the simple class name: round 1 of MainActivity gives
        // 01-MainActivity.
        String name = String.format("%02d-%s", screen, className.substring(className.lastIndexOf('.') + 1));
        System.out.println("[start] screen " + name + (activity.isFinishing() ? " (finished)" : ""));
        View root = activity.getWindow().getDecorView();
        for (String text : Screens.texts(root)) {
            System.out.println("[start]   " + text);
        }
        // The PNG holds only the activity window; a dialog on top is printed below but not drawn.
        writePng(root, new File(dir, name + ".png"));
        // top answers the activity's own decor view when no dialog is showing, so this identity
        // check is true only for a showing dialog.
        if (top(activity) != root) {
            System.out.println("[start]   dialog:");
            for (String text : Screens.texts(top(activity))) {
                System.out.println("[start]     " + text);
            }
        }
    }

    /** The window on top: a showing dialog's, else the activity's. */
    private static View top(Activity activity) {
        // Only the latest dialog Robolectric recorded is checked, and only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    /**
     * Taps the next -Dtap text (or content description), if shown, as a finger would: on the nearest
     * clickable view that holds it, or its list item. Lets the back end answer, and tells whether it
     * tapped.
     */
    private static boolean tap(Activity activity, Deque<String> taps) throws Exception {
        ArrayList<View> found = new ArrayList<>();
        if (!taps.isEmpty()) {
            // Searches only the top window, so while a dialog is up only its views can be tapped;
            // findViewsWithText matches by substring and ignores case.
            top(activity).findViewsWithText(found, taps.peek(),
                    View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION | View.FIND_VIEWS_WITH_TEXT);
            // Hidden matches are dropped.
            found.removeIf(view -> !view.isShown());
        }
        if (found.isEmpty()) {
            // A tap text that is not shown stays queued for a later screen.
            if (!taps.isEmpty()) {
                System.out.println("[start] not shown: " + taps.peek());
            }
            return false;
        }
        // poll removes the text only now that a match exists.
        System.out.println("[start] tap " + taps.poll());
        // Takes the last match in traversal order.
        View view = found.get(found.size() - 1);
        // Climbs to the nearest clickable ancestor but stops below an AdapterView, whose rows are
        // tapped through performItemClick.
        while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        // A row of an AdapterView that is not clickable itself is tapped as an item, so the list's
        // OnItemClickListener runs with the row's position and id.
        if (!view.isClickable() && view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        // 100 rounds of 20 ms, about two seconds, so the tap's effects and any network answer land
        // before the next round.
        settle(100);
        return true;
    }

    /** Answers the system's permission dialog as a user would: denied, or granted for -Dgrant=true. */
    private static void answerPermissions(Application app, Activity activity, Intent request) {
        // The requested permission names; the results built below follow the same order, one per
        // name.
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // Boolean.getBoolean reads the system property grant; anything but "true", case ignored,
        // means deny.
        boolean grant = Boolean.getBoolean("grant");
        int[] results = new int[names.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // Granting also updates the application's permission state, so later permission checks
            // see it.
            shadowOf(app).grantPermissions(names);
        }
        System.out.println("[start] permissions " + (grant ? "granted: " : "denied: ") + String.join(", ", names));
        // Delivered as RESULT_OK with the names and one result per name, the extras the platform
        // uses for a permission result.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /**
     * Sends the broadcast as the system would (extras from the extra.NAME properties), runs the
     * services it starts, prints the notifications posted, and answers the activity started, if any.
     */
    private static Intent broadcast(Application app) throws Exception {
        Intent broadcast = new Intent(System.getProperty("broadcast"));
        // Every -Dextra.NAME=value becomes a string extra NAME: -Dextra.id=7 gives the extra "id"
        // with the value "7".
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("extra.")) {
                broadcast.putExtra(name.substring("extra.".length()), System.getProperty(name));
            }
        }
        System.out.println("[start] broadcast " + broadcast);
        app.sendBroadcast(broadcast);
        // Runs the receivers on the main looper before looking for services they started.
        shadowOf(Looper.getMainLooper()).idle();
        // Drains the started-service queue, so a service started while another one runs is picked
        // up in the same loop.
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            System.out.println("[start] service " + started.getComponent().getShortClassName());
            // Each service is created and given one start command with flags 0 and start id 1.
            Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class),
                    started).create().startCommand(0, 1);
            settle(100);
        }
        // Prints every notification posted so far, by title and text.
        for (Notification posted : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            System.out.println("[start] notification: " + posted.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + posted.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        // The activity the broadcast chain started, or null, becomes the first screen.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Runs the main looper for the given rounds of 20 ms, letting the back end answer meanwhile. */
    private static void settle(int rounds) throws InterruptedException {
        // Alternates idling the main looper with 20 ms sleeps so background threads can post their
        // answers.
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void writePng(View root, File file) throws Exception {
        // A window that was never laid out is measured and laid out at 320 by 470 pixels so the
        // bitmap is not empty; a window that already has a size keeps it.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 320, 470);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start]   -> " + file);
    }
}
