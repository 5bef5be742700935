/*
 * Drives the feedback form, FeedbackEditFragment hosted in ModuleActivity, against the backend
 * that BackendRule sets up. open starts it through the report action. pick takes the next activity
 * started for a result and checks its action and request code, so the test can answer through
 * receiveResult the way the real picker would. chooseModule, latestDialog and tap drive the module
 * picker and the dialogs. The tests cover draft restore and save, the problem and suggestion modes
 * and the rows they show, the pickers, screenshot limits, log consent, the order of submit checks,
 * and the signed-in, signed-out and denied-permission paths.
 */
package com.miui.miservice.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.miui.miservice.BackendRule;
import com.miui.miservice.R;
import com.miui.miservice.Rx;
import com.miui.miservice.Screens;
import com.miui.miservice.common.activity.ModuleActivity;
import com.miui.miservice.feedback.fragment.FeedbackEditFragment;
import com.support.util.FeedbackUtils;
import com.xiaomi.miui.feedback.common.model.FeedbackReport;
import com.app.core.common.router.ConfigManager;
import android.accounts.Account;
import android.accounts.AccountManager;
import core.app.service.common.account.UserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import shared.service.core.api.FeedbackApi;
import core.service.app.net.ApiClient;

@RunWith(RobolectricTestRunner.class)
public class FeedbackEditFragmentTest {
    /**
     * Suffix of the preference keys that hold the draft, as in pref_feedback_data_desc_ followed
     * by this value.
     */
    private static final String DRAFT = "feedbackDraftKeyV2";
    /**
     * Granted in several tests and passed as the denied permission in the last one.
     */
    private static final String PHONE_STATE = "android.permission.READ_PHONE_STATE";

    @Rule
    public final BackendRule backend = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private ModuleActivity activity;
    private FeedbackEditFragment form;

    /** The report action, as MainActivity and the feedback home fire it. */
    private void open() {
        activity = Screens.open(new Intent("miui.intent.action.BUGREPORT"));
        form = Screens.fragment(activity);
    }

    private Intent pick(String action, int requestCode) {
        // Each call takes the next intent started for a result, so calls must follow the order in
        // which the form started them.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    private void chooseModule(String packageName, String title) {
        form.mChooseModuleLayout.performClick();
        // Request code 2 is the module picker; the form shows the title and tag on two lines and
        // stores problem type 42 as the app server id.
        shadowOf(activity).receiveResult(pick("miui.intent.action.VIEW_FEEDBACK_MODULE", 2), Activity.RESULT_OK,
                new Intent().putExtra("packageName", packageName).putExtra("appTitle", title)
                        .putExtra("appTagName", "Crash").putExtra("extra_problem_type", 42));
    }

    private static Dialog latestDialog() {
        // This is the dialog shown most recently, whether or not it is still open, so a test that
        // expects a new one compares it with the previous.
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the dialog's button; the dialog answers on the main thread. */
    private static void tap(Dialog dialog, int which) {
        (dialog instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which)).performClick();
        // Without idling, the effects of the button's listener would not be visible to the
        // caller's next assert.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static File image(String name) throws Exception {
        // The cache dir holds the images, so the form can read them back through a file Uri.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 4 by 4 PNG, so the picked file decodes as an image.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void opensWithTheSavedDraftAndAsksForThePhoneState() {
        // The three draft keys are seeded before open; the form must restore the description,
        // problem class 1 as the checked problem button, and the contact info.
        FeedbackUtils.getEditor(app).putString("pref_feedback_data_desc_" + DRAFT, "The screen flickers")
                .putInt("pref_feedback_data_problem_class_" + DRAFT, 1)
                .putString("pref_feedback_data_contact_info_" + DRAFT, "me@example.com").commit();

        open();

        assertEquals("The screen flickers", form.mFeedbackReportViewContainer.getDescriptionText());
        assertTrue(form.mProblemButton.isChecked());
        assertEquals("me@example.com", form.mContactInfoEditText.getText().toString());
        // Opening the form requests a permission with request code 10.
        assertEquals(10, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void inTheGlobalRegionTheSecretCheckKeepsTheBackEndsAnswer() throws Exception {
        // The backend's secret info for this device, with confirm 1, is set before the form opens;
        // blockingFirst waits for that call to finish.
        ApiClient.getInstance(2).create(FeedbackApi.class)
                .setSecretInfo("{\"deviceName\":\"" + android.os.Build.DEVICE + "\",\"type\":2,\"confirm\":1}").blockingFirst();
        shadowOf(app).grantPermissions(PHONE_STATE);
        // In the IN region the form runs its secret check and must store pref_log_authorization
        // true from the backend's answer; the finally block restores CN.
        android.os.SystemProperties.set("ro.product.locale.region", "IN");
        try {
            open();
            Rx.waitUntil(() -> FeedbackUtils.getBooleanPref("pref_log_authorization", app, false));
        } finally {
            android.os.SystemProperties.set("ro.product.locale.region", "CN");
        }
    }

    @Test
    public void problemAndSuggestionShowTheirRows() {
        open();

        // Problem mode shows the upload-log and occurrence-time rows and the problem description
        // hint.
        form.mProblemLayout.performClick();
        assertTrue(form.mSelectUploadLogLayout.isShown());
        assertTrue(form.mFeedbackChooseOccurTimeContainer.isShown());
        assertEquals(app.getString(R.string.miui_feedback_edit_desc_hint),
                ((android.widget.EditText) activity.findViewById(R.id.et_feedback_description)).getHint().toString());

        // Suggestion mode hides both rows and swaps which radio button is checked.
        form.mSuggestionLayout.performClick();
        assertFalse(form.mSelectUploadLogLayout.isShown());
        assertFalse(form.mFeedbackChooseOccurTimeContainer.isShown());
        assertTrue(form.mSuggestionButton.isChecked());
        assertFalse(form.mProblemButton.isChecked());
    }

    @Test
    public void theModuleAndThirdPartyPickersFillTheirRows() {
        open();

        // Picking the third-party package makes the third-app row appear; that row's picker uses
        // request code 3 and fills the name and package.
        chooseModule("com.miui.device.thirdparty", "Other apps");
        assertEquals("Other apps\nCrash", form.mChooseModuleName.getText().toString());
        assertTrue(form.mThirdAppNameLayout.isShown());
        assertEquals(42, form.mFeedbackReport.getAppServerId());

        shadowOf(activity).receiveResult(pick("miui.intent.action.VIEW_FEEDBACK_THIRD_APP_LIST", 3), Activity.RESULT_OK,
                new Intent().putExtra("packageName", "com.example.notes").putExtra("appTitle", "Notes")
                        .putExtra("extra_app_version_name", "2.1"));
        assertEquals("Notes", form.mThirdAppNameText.getText().toString());
        assertEquals("com.example.notes", form.mThirdAppPackageName);
    }

    @Test
    public void reproducibilityAndOccurrenceTimeArePicked() {
        open();
        form.mProblemLayout.performClick();
        chooseModule("com.miui.device.reboot", "Restarts");
        // The reproducibility row shows once a module is chosen in problem mode.
        assertTrue(form.mReproductivityLayout.isShown());

        form.mReproductivityLayout.performClick();
        Dialog choices = latestDialog();
        ListView list = findList(choices.getWindow().getDecorView());
        // Choosing item 2 and confirming sets Sometimes; then choosing item 0 and cancelling keeps
        // both the text and the stored index 2.
        list.performItemClick(list, 2, 2);
        tap(choices, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Sometimes", form.mReproductivityText.getText().toString());
        form.mReproductivityLayout.performClick();
        Dialog again = latestDialog();
        list = findList(again.getWindow().getDecorView());
        list.performItemClick(list, 0, 0);
        tap(again, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Sometimes", form.mReproductivityText.getText().toString());
        assertEquals(2, form.mReproductivityIndex);

        // The occurrence row opens a date picker, and confirming it opens a time picker; the
        // stored timestamp combines both choices.
        form.mFeedbackChooseOccurTimeContainer.performClick();
        DatePickerDialog date = (DatePickerDialog) latestDialog();
        date.updateDate(2026, Calendar.DECEMBER, 1);
        tap(date, DialogInterface.BUTTON_POSITIVE);
        TimePickerDialog time = (TimePickerDialog) latestDialog();
        time.updateTime(9, 30);
        tap(time, DialogInterface.BUTTON_POSITIVE);
        Calendar expected = Calendar.getInstance();
        expected.setTimeInMillis(form.mFeedbackChooseOccurTimeContainer.getOccurTimeStamp());
        // Only day, hour and minute are compared, read in the default time zone that
        // Calendar.getInstance uses.
        assertEquals(1, expected.get(Calendar.DAY_OF_MONTH));
        assertEquals(9, expected.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, expected.get(Calendar.MINUTE));
        assertFalse(form.mFeedbackChooseOccurTimeContainer.isOccurTimeEmpty());
    }

    private static ListView findList(View view) {
        // The list in the choice dialog is found by its type, not by an id.
        return (ListView) findView(view, ListView.class);
    }

    /**
     * Depth-first search in child order that returns the first view of the given type, or null
     * when there is none.
     */
    private static View findView(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findView(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pickedScreenshotsFillTheSlotsAndTooLargeFilesAreRefused() throws Exception {
        // The media permission is granted, so the image picker opens without a permission request
        // first.
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        open();
        // Four images are picked in turn, each through a new GET_CONTENT request with code 1, but
        // only three slots fill.
        for (String name : Arrays.asList("a.png", "b.png", "c.png", "d.png")) {
            form.mFeedbackReportViewContainer.addImages();
            shadowOf(activity).receiveResult(pick(Intent.ACTION_GET_CONTENT, 1), Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(image(name))));
            Rx.waitUntil(() -> true);
        }
        Rx.waitUntil(() -> form.mFeedbackReportViewContainer.getScreenshotFilesSize() == 3);

        File video = new File(app.getCacheDir(), "long.mp4");
        try (RandomAccessFile file = new RandomAccessFile(video, "rw")) {
            // setLength gives a 101 MiB file without writing its content; it goes straight to
            // onActivityResult, and its size is over what the form accepts, so it shows the
            // too-large toast.
            file.setLength(101L * 1024 * 1024);
        }
        form.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        Rx.waitUntil(() -> app.getString(R.string.miui_feedback_edit_toast_screenshot_too_large)
                .equals(ShadowToast.getTextOfLatestToast()));
        // The large file is deleted so that it does not stay in the cache for later tests.
        video.delete();
    }

    @Test
    public void theLogBoxesToggleAndTheModemBoxFollowsTheLogBox() {
        open();
        form.mProblemLayout.performClick();

        // Unchecking upload-log disables the modem box; checking upload-log again re-enables it,
        // and the modem row's click then checks it.
        form.mSelectUploadLogLayout.performClick();
        assertFalse(form.mUploadLogCheckBox.isChecked());
        assertFalse(form.mModemLogCheckBox.isEnabled());
        form.mSelectUploadLogLayout.performClick();
        form.mSelectModemLogLayout.performClick();
        assertTrue(form.mModemLogCheckBox.isEnabled());
        assertTrue(form.mModemLogCheckBox.isChecked());
    }

    @Test
    public void submitStopsAtTheFirstMissingFieldThenAsksForThePhoneState() {
        open();
        // A one-element array lets the lambda hand the latest toast back to the test.
        String[] toasts = new String[1];
        Runnable submit = () -> {
            form.mSubmitButton.performClick();
            toasts[0] = ShadowToast.getTextOfLatestToast();
        };

        // Each submit shows a toast for the first missing field, in this order: problem class,
        // description, module, reproducibility, occurrence time; each step fills only the field
        // just reported.
        submit.run();
        assertEquals(app.getString(R.string.miui_feedback_edit_toast_problem_class_required), toasts[0]);
        form.mProblemLayout.performClick();
        submit.run();
        assertEquals(app.getString(R.string.miui_feedback_edit_toast_description_required), toasts[0]);
        form.mFeedbackReportViewContainer.setDescriptionText("It restarts");
        // The module text is emptied so that the module check fails next.
        form.mChooseModuleName.setText("");
        submit.run();
        assertEquals(app.getString(R.string.miui_feedback_edit_toast_module_required), toasts[0]);
        chooseModule("com.miui.device.reboot", "Restarts");
        submit.run();
        // For this module, the reproducibility and occurrence-time titles double as the toast
        // texts.
        assertEquals(app.getString(R.string.miui_feedback_edit_title_reproductivity), toasts[0]);
        form.mReproductivityText.setText("Often");
        submit.run();
        assertEquals(app.getString(R.string.miui_feedback_edit_title_occurrence_time), toasts[0]);
        form.mFeedbackChooseOccurTimeContainer.setOccurTimeText(System.currentTimeMillis());

        form.mSubmitButton.performClick();
        // With every field filled but the phone-state permission not granted, submit asks for it
        // with request code 12 instead of sending.
        assertEquals(12, shadowOf(activity).getLastRequestedPermission().requestCode);
    }


    private void signedInWithPhoneState() {
        // The singleton is cleared and the config message sent before the account of UserManager's
        // type is added, so the form sees a signed-in user with phone-state access.
        UserManager.instance = null;
        ConfigManager.Holder.INSTANCE.sendMessage(50331650);
        shadowOf(AccountManager.get(app)).addAccount(new Account("10001", UserManager.ACCOUNT_TYPE));
        shadowOf(app).grantPermissions(PHONE_STATE);
    }

    @Test
    public void aSignedInSubmitHandsTheReportOnAndResetsTheForm() {
        signedInWithPhoneState();
        open();
        form.mSuggestionLayout.performClick();
        // The first line of the description becomes the report's forum title.
        form.mFeedbackReportViewContainer.setDescriptionText("Add a dark mode\nfor the notes");
        chooseModule("com.example.notes", "Notes");
        form.mContactInfoEditText.setText("me@example.com");

        // A signed-in suggestion with phone state granted is handed on through the FEEDBACK_SUBMIT
        // action, with the report as a serializable extra.
        form.mSubmitButton.performClick();

        Intent submit = Screens.next(activity);
        assertEquals("miui.intent.action.FEEDBACK_SUBMIT", submit.getAction());
        FeedbackReport report = (FeedbackReport) submit.getSerializableExtra("feedbackReport");
        assertEquals("Add a dark mode", report.getForumTitle());
        // The uuid is the account name 10001 read as a number, and problem class 2 is the
        // suggestion choice.
        assertEquals(10001L, report.getUuid());
        assertEquals(2, report.getProblemClass());
        assertEquals("com.example.notes", report.getPackageName());
        assertEquals("me@example.com", report.getMinorInfos().getContactInfo());
        // The unique key generated for the report is 16 characters long.
        assertEquals(16, report.getMinorInfos().getUniqueKey().length());
        assertEquals("", form.mFeedbackReportViewContainer.getDescriptionText());
        // The form is reset after submit, so onStop leaves no draft description behind.
        form.onStop();
        assertEquals(null, FeedbackUtils.getStringPref(app, "pref_feedback_data_desc_" + DRAFT));
    }

    @Test
    public void aProblemWithLogsAsksConsentAndOnMobileDataNotesTheCost() {
        signedInWithPhoneState();
        open();
        form.mProblemLayout.performClick();
        form.mFeedbackReportViewContainer.setDescriptionText("It restarts");
        chooseModule("com.example.notes", "Notes");
        form.mFeedbackChooseOccurTimeContainer.setOccurTimeText(System.currentTimeMillis());
        shadowOf(activity).clearNextStartedActivities();

        // In problem mode with logs, a consent dialog shows first and nothing is submitted until
        // it is accepted; its check box stores pref_not_show_dialog.
        form.mSubmitButton.performClick();
        Dialog consent = latestDialog();
        assertTrue(consent.isShowing());
        assertEquals(null, Screens.next(activity));
        ((android.widget.CheckBox) findView(consent.getWindow().getDecorView(), android.widget.CheckBox.class)).setChecked(true);
        tap(consent, DialogInterface.BUTTON_POSITIVE);
        assertTrue(FeedbackUtils.getBooleanPref("pref_not_show_dialog", app, false));

        // Accepting consent leads to a second dialog; accepting that one stores the mobile-data
        // upload preference and then submits.
        Dialog mobileData = latestDialog();
        assertTrue(mobileData != consent && mobileData.isShowing());
        tap(mobileData, DialogInterface.BUTTON_POSITIVE);
        assertTrue(FeedbackUtils.getBooleanPref("pref_can_upload_log_when_mobile_data", app, false));
        assertEquals("miui.intent.action.FEEDBACK_SUBMIT", Screens.next(activity).getAction());
    }

    @Test
    public void withoutAnAccountSubmitAsksTheSystemToSignIn() {
        // Phone state is granted but no account is added, so submit starts nothing and the
        // description stays in the form.
        shadowOf(app).grantPermissions(PHONE_STATE);
        UserManager.instance = null;
        ConfigManager.Holder.INSTANCE.sendMessage(50331650);
        open();
        form.mSuggestionLayout.performClick();
        form.mFeedbackReportViewContainer.setDescriptionText("Add a dark mode");
        chooseModule("com.example.notes", "Notes");
        shadowOf(activity).clearNextStartedActivities();

        form.mSubmitButton.performClick();

        assertEquals(null, Screens.next(activity));
        assertEquals("Add a dark mode", form.mFeedbackReportViewContainer.getDescriptionText());
    }

    @Test
    public void backWithContentAsksAndDiscardClearsTheDraft() {
        open();
        form.mFeedbackReportViewContainer.setDescriptionText("Half written");

        // Back with text in the form shows a discard dialog instead of finishing; its positive
        // button finishes and removes the draft.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        tap(latestDialog(), DialogInterface.BUTTON_POSITIVE);

        assertTrue(activity.isFinishing());
        assertEquals(null, FeedbackUtils.getStringPref(app, "pref_feedback_data_desc_" + DRAFT));
    }

    @Test
    public void leavingKeepsTheDraftAndAnEmptyFormJustCloses() {
        open();
        form.mFeedbackReportViewContainer.setDescriptionText("Kept for later");
        // onStop saves the description under the draft key.
        form.onStop();
        assertEquals("Kept for later", FeedbackUtils.getStringPref(app, "pref_feedback_data_desc_" + DRAFT));

        // After the preferences are cleared, a new form is empty, and back closes it with no
        // dialog.
        FeedbackUtils.getEditor(app).clear().commit();
        open();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPermanentlyDeniedPermissionOpensTheSettingsDialog() {
        open();

        // Reporting the phone-state permission as denied for request 12 starts the settings dialog
        // holder activity from the EasyPermissions library.
        form.onPermissionsDenied(12, Collections.singletonList(PHONE_STATE));

        Intent settings = Screens.next(activity);
        assertNotNull(settings);
        assertEquals("pub.devrel.easypermissions.AppSettingsDialogHolderActivity", settings.getComponent().getClassName());
    }
}
