/*
 * Runs a feedback form where the user picks suggestion or problem, describes it, attaches
 * screenshots, chooses a module and, where shown, a third-party app, reproducibility and
 * occurrence time. initView binds the views and then refills them from a draft kept in shared
 * preferences, under keys that end with mFeedbackDraftKey. onStop writes that draft back unless a
 * discard or a submit has cleared mNeedSaveDraft. Pressing submit runs validation and then a chain
 * of gates (phone-state permission, required photo, privacy dialog, metered-network note, login)
 * before setFeedbackReport builds the report that is sent as an intent extra. Activity results for
 * request codes 1, 2 and 3 bring back picked media, the chosen module and the chosen third-party
 * app.
 */
package com.miui.miservice.feedback.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.navigation.core.router.Router;
import com.platform.service.base.account.LoginCallback;
import core.app.service.common.account.UserManager;
import com.miui.miservice.common.utils.LogUtils;
import com.miui.miservice.common.utils.RegionConstants;
import com.miui.miservice.R;
import com.platform.service.feedback.callback.SubmitLoginCallback;
import com.app.service.stats.StatisticsUtils;
import com.report.feedback.common.core.util.AboutPhoneUtils;
import com.report.feedback.common.core.util.FeedbackConstants;
import com.support.util.FeedbackUtils;

import com.miui.miservice.feedback.contact.FeedbackAuthorizeModel;
import com.miui.miservice.feedback.contact.FeedbackAuthorizeViewModel;
import com.miui.miservice.feedback.widget.FeedbackChooseOccurTimeContainer;
import com.miui.miservice.feedback.widget.FeedbackReportViewContainer;
import com.xiaomi.miui.feedback.common.model.FeedbackMinorInfo;
import com.xiaomi.miui.feedback.common.model.FeedbackReport;


import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import miui.os.Build;

import miuix.appcompat.app.AlertController;
import miuix.appcompat.app.AlertDialog;

import miuix.animation.Folme;
import miuix.animation.ITouchStyle;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;
import pub.devrel.easypermissions.helper.PermissionHelper;

public class FeedbackEditFragment extends FeedbackBaseFragment<FeedbackAuthorizeViewModel, FeedbackAuthorizeModel> implements View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener, EasyPermissions.PermissionCallbacks {
    /**
     * Joins screenshot absolute paths into one draft string; restoreFeedbackDraft splits on the
     * literal "#", so the two must stay identical.
     */
    public static final String SCREEN_SHOT_PATH_SEP = "#";
    public static final String TAG = "MiSrv:FeedbackEditFragment";
    public LinearLayout mChooseModuleLayout;
    public TextView mChooseModuleName;
    public EditText mContactInfoEditText;
    public FeedbackChooseOccurTimeContainer mFeedbackChooseOccurTimeContainer;
    public LinearLayout mFeedbackLayout;
    /**
     * Working report that gathers problem class, package name and app details as the user edits.
     * setFeedbackReport builds a new report from it rather than sending it, and resetDataAndLayout
     * replaces it with a fresh one after submit.
     */
    public FeedbackReport mFeedbackReport = new FeedbackReport();
    public FeedbackReportViewContainer mFeedbackReportViewContainer;
    public CheckBox mModemLogCheckBox;
    public RadioButton mProblemButton;
    public View mProblemLayout;
    /**
     * Cached by getReproductivityLabels from the reproducibility string-array resource.
     */
    public String[] mReproductivityLabels;
    public LinearLayout mReproductivityLayout;
    public TextView mReproductivityText;
    public View mSelectModemLogLayout;
    public View mSelectUploadLogLayout;
    /**
     * JSON for the tag picked in the module or third-app chooser; it is saved in the draft and
     * copied into minor info only when non-empty.
     */
    public String mSelectedAppTagJsonInfo;
    public TextView mSubmitButton;
    public String mSubtype;
    public RadioButton mSuggestionButton;
    public View mSuggestionLayout;
    public LinearLayout mThirdAppNameLayout;
    public TextView mThirdAppNameText;
    /**
     * Package and version of the app picked in the third-party list (request code 3);
     * setThirdAppInfo applies them only when they are non-empty.
     */
    public String mThirdAppPackageName;
    public String mThirdVersionName;
    public CheckBox mUploadLogCheckBox;
    /**
     * Suffix appended to every draft preference key, so all draft fields belong to one slot that
     * clearDraft removes together.
     */
    public String mFeedbackDraftKey = "feedbackDraftKeyV2";
    /**
     * Zero-based position in mReproductivityLabels, or -1 when nothing has been chosen; the report
     * receives this index plus one.
     */
    public int mReproductivityIndex = -1;
    /**
     * Decides what onStop does: true saves the draft and false clears it. onResume sets it back to
     * true, and a discard or the reset after submit sets it to false.
     */
    public boolean mNeedSaveDraft = true;

    /**
     * Calls the view model's secret-info check only in the global region. It is reached once
     * READ_PHONE_STATE is held, either directly from initViewModel or after request 10 is granted.
     */
    private void checkSecretInfo() {
        if (RegionConstants.isGlobal()) {
            this.mRxManager.subscribe(this.mViewModel.checkSecretInfo(2));
        }
    }

    /**
     * Puts the tag name on a second line under the title, so "Photos" with "Crash" gives
     * "Photos\nCrash"; setThirdAppInfo later keeps only the first line.
     */
    private String getAttachTagText(String title, String tagName) {
        return !TextUtils.isEmpty(tagName) ? title + "\n" + tagName : title;
    }

    /**
     * Loads the array only when the cache is null or empty, so later calls reuse it;
     * showChoiceReproductivityDialog calls this before it reads the field directly.
     */
    private String[] getReproductivityLabels() {
        String[] labels = this.mReproductivityLabels;
        if (labels == null || labels.length <= 0) {
            this.mReproductivityLabels = getResources().getStringArray(R.array.miui_feedback_reproductivity);
        }
        return this.mReproductivityLabels;
    }

    /**
     * Binds every view, sends clicks to onClick, the upload-log checkbox to onCheckedChanged and
     * touches on the outer layout to onTouch. It must run before restoreFeedbackDraft, which
     * writes into these views.
     */
    private void initCommonLayout() {
        this.mSelectUploadLogLayout = this.mRootView.findViewById(R.id.select_upload_log_layout);
        this.mUploadLogCheckBox = (CheckBox) this.mRootView.findViewById(R.id.select_upload_log_button);
        this.mSelectModemLogLayout = this.mRootView.findViewById(R.id.select_modem_log_layout);
        this.mModemLogCheckBox = (CheckBox) this.mRootView.findViewById(R.id.select_modem_log_button);
        this.mSubmitButton = (TextView) this.mRootView.findViewById(R.id.btn_submit);
        this.mSuggestionButton = (RadioButton) this.mRootView.findViewById(R.id.select_suggestion_button);
        this.mProblemButton = (RadioButton) this.mRootView.findViewById(R.id.select_problem_button);
        this.mProblemLayout = this.mRootView.findViewById(R.id.select_problem_layout);
        this.mSuggestionLayout = this.mRootView.findViewById(R.id.select_suggestion_layout);
        this.mContactInfoEditText = (EditText) this.mRootView.findViewById(R.id.contact_info);
        this.mChooseModuleName = (TextView) this.mRootView.findViewById(R.id.tv_module_name);
        this.mChooseModuleLayout = (LinearLayout) this.mRootView.findViewById(R.id.layout_feedback_choose_module);
        this.mThirdAppNameLayout = (LinearLayout) this.mRootView.findViewById(R.id.layout_third_packagename);
        this.mThirdAppNameText = (TextView) this.mRootView.findViewById(R.id.tv_third_packagename);
        this.mReproductivityLayout = (LinearLayout) this.mRootView.findViewById(R.id.layout_reproductivity);
        this.mReproductivityText = (TextView) this.mRootView.findViewById(R.id.tv_reproductivity);
        this.mFeedbackLayout = (LinearLayout) this.mRootView.findViewById(R.id.feedback_submit_layout);
        this.mFeedbackReportViewContainer = (FeedbackReportViewContainer) this.mRootView.findViewById(R.id.reportview_container_layout);
        this.mFeedbackChooseOccurTimeContainer = (FeedbackChooseOccurTimeContainer) this.mRootView.findViewById(R.id.choose_occur_time_container_layout);
        this.mProblemLayout.setOnClickListener(this);
        this.mSuggestionLayout.setOnClickListener(this);
        this.mContactInfoEditText.setOnClickListener(this);
        this.mChooseModuleLayout.setOnClickListener(this);
        this.mThirdAppNameLayout.setOnClickListener(this);
        this.mSelectUploadLogLayout.setOnClickListener(this);
        this.mReproductivityLayout.setOnClickListener(this);
        this.mSubmitButton.setOnClickListener(this);
        this.mSelectModemLogLayout.setOnClickListener(this);
        this.mFeedbackChooseOccurTimeContainer.setOnClickListener(this);
        this.mUploadLogCheckBox.setOnCheckedChangeListener(this);
        this.mFeedbackLayout.setOnTouchListener(this);
        // Both radio buttons start unchecked and unclickable; the surrounding layouts take the
        // click and onProblemClassSelected sets the checked state, so no class counts as chosen
        // until the user or the draft picks one.
        this.mSuggestionButton.setChecked(false);
        this.mProblemButton.setChecked(false);
        this.mSuggestionButton.setClickable(false);
        this.mProblemButton.setClickable(false);
        this.mFeedbackReportViewContainer.bindFragment(this);
        // Touch feedback animation for the clickable rows
        ITouchStyle moduleTouch = Folme.useAt(this.mChooseModuleLayout).touch();
        moduleTouch.setScale(1.0f);
        moduleTouch.handleTouchOf(this.mChooseModuleLayout);
        ITouchStyle reproductivityTouch = Folme.useAt(this.mReproductivityLayout).touch();
        reproductivityTouch.setScale(1.0f);
        reproductivityTouch.handleTouchOf(this.mReproductivityLayout);
        ITouchStyle thirdAppTouch = Folme.useAt(this.mThirdAppNameLayout).touch();
        thirdAppTouch.setScale(1.0f);
        thirdAppTouch.handleTouchOf(this.mThirdAppNameLayout);
        ITouchStyle occurTimeTouch = Folme.useAt(this.mFeedbackChooseOccurTimeContainer).touch();
        occurTimeTouch.setScale(1.0f);
        occurTimeTouch.handleTouchOf(this.mFeedbackChooseOccurTimeContainer);
    }

    private boolean isLogAuthorization() {
        return FeedbackUtils.getBooleanPref("pref_log_authorization", getContext(), false);
    }

    /**
     * Empty text counts only while the module row is visible (visibility 0 is View.VISIBLE), so a
     * hidden row never blocks submit.
     */
    private boolean isModuleNameEmpty() {
        return needModuleName() && TextUtils.isEmpty(this.mChooseModuleName.getText().toString().trim());
    }

    /**
     * In this code 1 is problem and 2 is suggestion. A value of 0 or below means none has been
     * chosen, which blocks submit and leaves the class out of the draft.
     */
    private boolean isProblemClassUseable(int problemClass) {
        return problemClass > 0;
    }

    private boolean isProblemSelected() {
        RadioButton radioButton = this.mProblemButton;
        return radioButton != null && radioButton.isChecked();
    }

    /**
     * Same visibility-gated rule as isModuleNameEmpty, applied to the reproducibility row.
     */
    private boolean isReproductivityEmpty() {
        return needReproductivity() && TextUtils.isEmpty(this.mReproductivityText.getText().toString().trim());
    }

    /**
     * Same visibility-gated rule, applied to the third-app row.
     */
    private boolean isThirdPackageNameEmpty() {
        return needThirdPackageName() && TextUtils.isEmpty(this.mThirdAppNameText.getText().toString().trim());
    }

    private boolean needModuleName() {
        LinearLayout linearLayout = this.mChooseModuleLayout;
        return linearLayout != null && linearLayout.getVisibility() == 0;
    }

    private boolean needReproductivity() {
        LinearLayout linearLayout = this.mReproductivityLayout;
        return linearLayout != null && linearLayout.getVisibility() == 0;
    }

    /**
     * In the global region this returns true unless the log-authorization pref and the not-show
     * pref are both set. Elsewhere it is true only when logs will be uploaded and the not-show
     * pref is unset. Example: outside the global region, with class 1, the upload box ticked and
     * the pref never written, the dialog is shown.
     */
    private boolean needShowLogAuthorizationDialog() {
        if (!RegionConstants.isGlobal() || (isLogAuthorization() && !showDialogNormal())) {
            return needUploadLog() && showDialogNormal();
        }
        return true;
    }

    private boolean needThirdPackageName() {
        LinearLayout linearLayout = this.mThirdAppNameLayout;
        return linearLayout != null && linearLayout.getVisibility() == 0;
    }

    /**
     * Only problem reports (class 1) carry logs; for suggestions the checkbox state is ignored.
     */
    private boolean needUploadLog() {
        if (this.mFeedbackReport.getProblemClass() == 1) {
            CheckBox checkBox = this.mUploadLogCheckBox;
            return checkBox != null && checkBox.isChecked();
        }
        return false;
    }

    /**
     * Checks exactly one radio button, updates the spoken descriptions, then sets the report's
     * class and shows the upload-log row for problems or hides it for suggestions. The
     * reproducibility and occurrence-time rows are recomputed afterwards because both read
     * isProblemSelected, which depends on the button just checked. Any value other than 1 or 2
     * unchecks both buttons and leaves the report's class unchanged.
     */
    private void onProblemClassSelected(int problemClass) {
        boolean isSuggestion = problemClass == 2;
        boolean isProblem = problemClass == 1;
        this.mSuggestionButton.setChecked(isSuggestion);
        this.mProblemButton.setChecked(isProblem);
        this.mProblemLayout.setContentDescription(isProblem ? getResources().getString(R.string.miui_feedback_edit_select_problem_select_desc) : getResources().getString(R.string.miui_feedback_edit_select_problem_not_select_desc));
        this.mSuggestionLayout.setContentDescription(isSuggestion ? getResources().getString(R.string.miui_feedback_edit_select_suggestion_select_desc) : getResources().getString(R.string.miui_feedback_edit_select_suggestion_not_select_desc));
        if (isSuggestion) {
            this.mFeedbackReport.setProblemClass(2);
            this.mSelectUploadLogLayout.setVisibility(View.GONE);
        } else if (isProblem) {
            this.mFeedbackReport.setProblemClass(1);
            this.mSelectUploadLogLayout.setVisibility(View.VISIBLE);
        }
        setReproductivityLayoutVisibility(this.mFeedbackReport.getPackageName());
        this.mFeedbackChooseOccurTimeContainer.setOccurrenceTimeLayoutVisibility(isProblem);
        this.mFeedbackReportViewContainer.setDescriptionHint(getString(isSuggestion ? R.string.miui_feedback_edit_desc_hint_suggestion : R.string.miui_feedback_edit_desc_hint));
    }

    /**
     * Resolves the URI to a file path through a view-model stream subscribed on mRxManager;
     * setScreenShotPathSep then checks the path and attaches it.
     */
    private void onSetScreenshotAsync(Uri uri) {
        this.mRxManager.subscribe(this.mViewModel.getPathThroughUri(uri), path -> setScreenShotPathSep(path));
    }

    /**
     * Called after a submit has started. It clears the draft slot, makes the next onStop clear
     * rather than save, and empties every input. The upload-log box is set back to checked, so a
     * new problem report uploads logs unless the user unticks it.
     */
    private void resetDataAndLayout() {
        this.mNeedSaveDraft = false;
        SharedPreferences.Editor editor = FeedbackUtils.getEditor(getContext());
        FeedbackUtils.clearDraft(editor, this.mFeedbackDraftKey);
        editor.apply();
        this.mFeedbackReport = new FeedbackReport();
        if (this.mProblemButton != null) {
            this.mProblemButton.setChecked(false);
        }
        if (this.mSuggestionButton != null) {
            this.mSuggestionButton.setChecked(false);
        }
        if (this.mSelectUploadLogLayout != null) {
            this.mSelectUploadLogLayout.setVisibility(View.GONE);
        }
        if (this.mUploadLogCheckBox != null) {
            this.mUploadLogCheckBox.setChecked(true);
        }
        if (this.mFeedbackReportViewContainer != null) {
            this.mFeedbackReportViewContainer.setDescriptionText("");
            this.mFeedbackReportViewContainer.clearScreenshots();
        }
        if (this.mChooseModuleName != null) {
            this.mChooseModuleName.setText("");
        }
        if (this.mThirdAppNameLayout != null) {
            this.mThirdAppNameLayout.setVisibility(View.GONE);
        }
        if (this.mThirdAppNameText != null) {
            this.mThirdAppNameText.setText("");
        }
        if (this.mReproductivityLayout != null) {
            this.mReproductivityLayout.setVisibility(View.GONE);
        }
        if (this.mReproductivityText != null) {
            this.mReproductivityText.setText("");
        }
        if (this.mFeedbackChooseOccurTimeContainer != null) {
            this.mFeedbackChooseOccurTimeContainer.setOccurTimeText(0L);
        }
        if (this.mContactInfoEditText != null) {
            this.mContactInfoEditText.setText("");
        }
    }

    /**
     * Refills the form in a dependent order. The module is restored first, while no radio button
     * is checked yet, so the reproducibility and occurrence rows stay hidden. Restoring the
     * problem class then calls onProblemClassSelected, which recomputes both rows. Only after that
     * can needThirdPackageName, needReproductivity and the occurrence check decide which saved
     * values apply.
     */
    private void restoreFeedbackDraft() {
        ArrayList<File> screenshotFiles;
        String description = FeedbackUtils.getStringPref(getContext(), "pref_feedback_data_desc_" + this.mFeedbackDraftKey);
        if (!TextUtils.isEmpty(description)) {
            this.mFeedbackReportViewContainer.setDescriptionText(description);
            this.mFeedbackReportViewContainer.setDescriptionSelection(description.length());
        }
        String packageName = FeedbackUtils.getStringPref(getContext(), "pref_feedback_data_module_package_name_" + this.mFeedbackDraftKey);
        String appTitle = FeedbackUtils.getStringPref(getContext(), "pref_feedback_data_module_app_title_" + this.mFeedbackDraftKey);
        this.mSubtype = FeedbackUtils.getStringPref(getContext(), "pref_feedback_data_module_subtype_" + this.mFeedbackDraftKey);
        // The module is restored only when both package and title were saved. openList is false,
        // so a restore never launches the third-app picker.
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(appTitle)) {
            this.mFeedbackReport.setPackageName(packageName);
            this.mChooseModuleName.setText(appTitle);
            setThirdAppNameLayoutVisibility(packageName, null, null, false);
            setReproductivityLayoutVisibility(packageName);
            this.mFeedbackChooseOccurTimeContainer.setOccurrenceTimeLayoutVisibility(isProblemSelected());
        }
        int problemClass = FeedbackUtils.getIntPref(getContext(), "pref_feedback_data_problem_class_" + this.mFeedbackDraftKey);
        if (isProblemClassUseable(problemClass)) {
            onProblemClassSelected(problemClass);
        }
        String contactInfo = FeedbackUtils.getStringPref(getContext(), "pref_feedback_data_contact_info_" + this.mFeedbackDraftKey);
        if (this.mContactInfoEditText != null && !TextUtils.isEmpty(contactInfo)) {
            this.mContactInfoEditText.setText(contactInfo);
        }
        this.mSelectedAppTagJsonInfo = FeedbackUtils.getStringPref(getContext(), "pref_feedback_app_tag_info_" + this.mFeedbackDraftKey);
        updatePhotoDesc();
        if (needThirdPackageName()) {
            String thirdPackageName = FeedbackUtils.getStringPref(getContext(), "pref_feedback_data_third_package_name_" + this.mFeedbackDraftKey);
            if (!TextUtils.isEmpty(thirdPackageName)) {
                this.mThirdAppNameText.setText(thirdPackageName);
            }
        }
        if (needReproductivity()) {
            this.mReproductivityIndex = FeedbackUtils.getIntPref(getContext(), "pref_feedback_data_reproductivity_index_" + this.mFeedbackDraftKey);
            int index = this.mReproductivityIndex;
            // A saved -1 means no choice was made, and the row text stays empty.
            if (index > -1) {
                this.mReproductivityText.setText(getReproductivityLabels()[index]);
            }
        }
        if (this.mFeedbackChooseOccurTimeContainer.isOccurTimeNeeded()) {
            Context context = getContext();
            String occurTimeKey = "pref_feedback_data_occurrence_time" + this.mFeedbackDraftKey;
            // Read from the named preference file with 0 as the default, and 0 is treated as no
            // saved time. The key has no underscore before the draft key, matching
            // saveFeedbackDraft.
            long occurTime = context.getSharedPreferences("com.miui.bugreport_preferences", 0).getLong(occurTimeKey, 0L);
            if (occurTime != 0L) {
                this.mFeedbackChooseOccurTimeContainer.setOccurTimeText(occurTime);
            }
        }
        String screenshotPaths = FeedbackUtils.getStringPref(getContext(), "pref_feedback_data_screenshot_path_" + this.mFeedbackDraftKey);
        if (TextUtils.isEmpty(screenshotPaths)) {
            screenshotFiles = null;
        } else {
            ArrayList<File> existingFiles = new ArrayList<>();
            // Paths whose files no longer exist are skipped. A restore can therefore yield fewer
            // screenshots or none, and none falls back to the empty-screenshot state.
            for (String path : screenshotPaths.split("#")) {
                File file = new File(path);
                if (file.exists()) {
                    existingFiles.add(file);
                }
            }
            screenshotFiles = existingFiles;
        }
        if (screenshotFiles == null || screenshotFiles.isEmpty()) {
            this.mFeedbackReportViewContainer.showEmptyScreenshots();
        } else {
            this.mFeedbackReportViewContainer.restoreScreenshots(screenshotFiles);
        }
    }

    /**
     * Writes each field under its key plus mFeedbackDraftKey through one editor, and apply()
     * commits asynchronously at the end. Fields whose rows are hidden are not written.
     */
    private void saveFeedbackDraft() {
        String descriptionText = this.mFeedbackReportViewContainer.getDescriptionText();
        SharedPreferences.Editor editor = FeedbackUtils.getEditor(getContext());
        String draftKey = this.mFeedbackDraftKey;
        Log.d("FeedbackActivity", "saveFeedbackDataDraftToPreferences key=" + draftKey);
        // The title entry is always reset to null; setFeedbackReport derives the title from the
        // description.
        editor.putString("pref_feedback_data_tile_" + draftKey, null);
        editor.putString("pref_feedback_data_desc_" + draftKey, descriptionText);
        int problemClass = this.mFeedbackReport.getProblemClass();
        if (isProblemClassUseable(problemClass)) {
            String problemClassKey = this.mFeedbackDraftKey;
            Log.d("FeedbackActivity", "saveFeedbackDataProblemClassToPreferences key=" + problemClassKey);
            FeedbackUtils.putIntPref(editor, "pref_feedback_data_problem_class_" + problemClassKey, problemClass);
        }
        // The module trio is written when either the package or the shown title is non-empty, but
        // restoreFeedbackDraft applies it only when both are.
        if (!TextUtils.isEmpty(this.mFeedbackReport.getPackageName()) || !TextUtils.isEmpty(this.mChooseModuleName.getText().toString())) {
            String moduleKey = this.mFeedbackDraftKey;
            String packageName = this.mFeedbackReport.getPackageName();
            String moduleName = this.mChooseModuleName.getText().toString();
            String subtype = this.mSubtype;
            Log.d("FeedbackActivity", "saveFeedbackDataModuleToPreferences key=" + moduleKey);
            editor.putString("pref_feedback_data_module_package_name_" + moduleKey, packageName);
            editor.putString("pref_feedback_data_module_app_title_" + moduleKey, moduleName);
            editor.putString("pref_feedback_data_module_subtype_" + moduleKey, subtype);
        }
        EditText editText = this.mContactInfoEditText;
        if (editText != null) {
            String contactKey = this.mFeedbackDraftKey;
            String contactInfo = this.mContactInfoEditText.getText().toString();
            Log.d("FeedbackActivity", "saveFeedbackDataContactInfoToPreferences key=" + contactKey);
            editor.putString("pref_feedback_data_contact_info_" + contactKey, contactInfo);
        }
        if (!TextUtils.isEmpty(this.mSelectedAppTagJsonInfo)) {
            String appTagKey = this.mFeedbackDraftKey;
            String appTagInfo = this.mSelectedAppTagJsonInfo;
            Log.d("FeedbackActivity", "saveFeedbackAppTagInfoToPreferences key=" + appTagKey);
            editor.putString("pref_feedback_app_tag_info_" + appTagKey, appTagInfo);
        }
        if (needThirdPackageName()) {
            String thirdPackageKey = this.mFeedbackDraftKey;
            String thirdPackageName = this.mThirdAppNameText.getText().toString().trim();
            Log.d("FeedbackActivity", "saveFeedbackDataThirdPackageNameToPreferences key=" + thirdPackageKey);
            editor.putString("pref_feedback_data_third_package_name_" + thirdPackageKey, thirdPackageName);
        }
        if (needReproductivity()) {
            String reproductivityKey = this.mFeedbackDraftKey;
            int reproductivityIndex = this.mReproductivityIndex;
            Log.d("FeedbackActivity", "saveFeedbackRecurrenceProbabilityIndex key=" + reproductivityKey);
            FeedbackUtils.putIntPref(editor, "pref_feedback_data_reproductivity_index_" + reproductivityKey, reproductivityIndex);
        }
        if (this.mFeedbackChooseOccurTimeContainer.isOccurTimeNeeded()) {
            String occurTimeKey = this.mFeedbackDraftKey;
            long occurTimeStamp = this.mFeedbackChooseOccurTimeContainer.getOccurTimeStamp();
            Log.d("FeedbackActivity", "saveFeedbackOccurTimestamp key=" + occurTimeKey);
            editor.putLong("pref_feedback_data_occurrence_time" + occurTimeKey, occurTimeStamp);
        }
        List<File> screenshotFiles = this.mFeedbackReportViewContainer.getScreenshotFiles();
        String screenshotPaths = "";
        int size = screenshotFiles.size();
        // Example: files /a.jpg and /b.png give "/a.jpg#/b.png". With no files an empty string is
        // stored, which restore treats as no screenshots.
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                screenshotPaths += screenshotFiles.get(i).getAbsolutePath();
                if (i < size - 1) {
                    screenshotPaths += SCREEN_SHOT_PATH_SEP;
                }
            }
        }
        String screenshotKey = this.mFeedbackDraftKey;
        Log.d("FeedbackActivity", "saveFeedbackDataModuleToPreferences key=" + screenshotKey);
        editor.putString("pref_feedback_data_screenshot_path_" + screenshotKey, screenshotPaths);
        editor.apply();
    }

    /**
     * Builds the report to send. setThirdAppInfo runs first because it writes into
     * mFeedbackReport, and the report constructed from it afterwards must include those values.
     * The new report is then filled with screenshot paths, minor info, account id, title,
     * description and log flags.
     */
    private FeedbackReport setFeedbackReport() {
        setThirdAppInfo();
        List<File> screenshotFiles = this.mFeedbackReportViewContainer.getScreenshotFiles();
        int size = screenshotFiles.size();
        List<String> screenshotPaths = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            screenshotPaths.add(screenshotFiles.get(i).getAbsolutePath());
        }
        FeedbackReport feedbackReport = new FeedbackReport(this.mFeedbackReport);
        feedbackReport.setScreenshotPathList(screenshotPaths);
        setMinorInfos(feedbackReport);
        // The account name is parsed as a number. A missing or non-numeric name leaves uuid at 0,
        // and no uuid is set on the report.
        long uuid = 0;
        try {
            uuid = Long.parseLong(UserManager.instance.getAccountName());
        } catch (Exception exception) {
            LogUtils.warn(TAG, "exception when get current xiaomi account name.");
        }
        if (uuid > 0) {
            feedbackReport.setUuid(uuid);
        }
        String descriptionText = this.mFeedbackReportViewContainer.getDescriptionText();
        // A first line of 1 to 30 characters becomes the title; otherwise the title is the first
        // 30 characters plus an ellipsis, or the whole text when it is 30 or shorter. Example:
        // "Screen flickers\nafter unlock" gives "Screen flickers", and a 45-character single line
        // gives its first 30 characters and "…". A newline at index 0 falls to the length rule.
        int indexOf = descriptionText.indexOf("\n");
        String title;
        if (indexOf > 0 && indexOf <= 30) {
            title = descriptionText.substring(0, indexOf);
        } else {
            int length = descriptionText.length();
            boolean truncated = length > 30;
            if (truncated) {
                length = 30;
            }
            title = descriptionText.substring(0, length) + (truncated ? "…" : "");
        }
        feedbackReport.setForumTitle(title);
        feedbackReport.setDescription(descriptionText);
        // Each log flag comes from its checkbox only while that row is visible; a hidden row
        // always sends false, even if its box stayed ticked.
        if (this.mSelectUploadLogLayout.getVisibility() == 0) {
            feedbackReport.getMinorInfos().setNeedLog(this.mUploadLogCheckBox.isChecked());
        } else {
            feedbackReport.getMinorInfos().setNeedLog(false);
        }
        if (this.mSelectModemLogLayout.getVisibility() == 0) {
            feedbackReport.getMinorInfos().setNeedModemLog(this.mModemLogCheckBox.isChecked());
        } else {
            feedbackReport.getMinorInfos().setNeedModemLog(false);
        }
        return feedbackReport;
    }

    /**
     * Fills contact, tag, reproducibility and occurrence details, this app's version, the origin
     * package, a random key, and device RAM, ROM and camera info.
     */
    private void setMinorInfos(FeedbackReport feedbackReport) {
        String versionName;
        FeedbackMinorInfo minorInfos = feedbackReport.getMinorInfos();
        EditText editText = this.mContactInfoEditText;
        if (editText != null) {
            minorInfos.setContactInfo(editText.getText().toString());
        }
        if (!TextUtils.isEmpty(this.mSelectedAppTagJsonInfo)) {
            minorInfos.setAppTagInfo(this.mSelectedAppTagJsonInfo);
        }
        if (needReproductivity()) {
            // The stored index is zero-based, so the first label is reported as 1 and no choice as
            // 0 (-1 + 1).
            minorInfos.setReproductivityIndex(this.mReproductivityIndex + 1);
        }
        if (this.mFeedbackChooseOccurTimeContainer.isOccurTimeNeeded()) {
            minorInfos.setOccurrenceTimestamp(this.mFeedbackChooseOccurTimeContainer.getOccurTimeStamp());
        }
        Context context = getContext();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo != null ? packageInfo.versionName : "UnknownVersionName";
        } catch (PackageManager.NameNotFoundException exception) {
            versionName = "UnknownVersionName";
        }
        minorInfos.setFeedbackVersionName(versionName);
        minorInfos.setOriginFrom(getActivity().getPackageName());
        // Builds a 16-character key from the 62 letters and digits; nextInt(62) yields exactly the
        // indices 0 to 61.
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".charAt(random.nextInt(62)));
        }
        minorInfos.setUniqueKey(sb.toString());
        Context ramContext = getContext();
        // Total RAM is cached in AboutPhoneUtils statics, so it is computed once per process. A
        // per-device table value wins; otherwise the total memory read through reflection is
        // rounded and then adjusted by a per-board offset.
        if (AboutPhoneUtils.sTotalRam == 0L) {
            if (AboutPhoneUtils.sDeviceRamMap.containsKey(Build.DEVICE)) {
                AboutPhoneUtils.sTotalRam = AboutPhoneUtils.sDeviceRamMap.get(Build.DEVICE).longValue();
            } else {
                // Worked rounding: 3,900,000,000 bytes / 1024 = 3,808,593; plus 102400 =
                // 3,910,993; / 524288 = 7; plus 1 = 8; times 512 MiB = 4 GiB. If reflection fails
                // and the memory stays 0, the result is (0 + 102400) / 524288 + 1 = 1, which is
                // 512 MiB.
                if (AboutPhoneUtils.sTotalMemory == 0L) {
                    try {
                        Method method = Class.forName("android.os.Process").getMethod("getTotalMemory");
                        method.setAccessible(true);
                        AboutPhoneUtils.sTotalMemory = (Long) method.invoke(null);
                    } catch (Exception exception) {
                        Log.e("AboutPhoneUtils", "Failed to call static method:getTotalMemory.", exception);
                    }
                }
                // Round the reported memory up to a multiple of 512 MB
                AboutPhoneUtils.sTotalRam = ((AboutPhoneUtils.sTotalMemory / 1024L + 102400L) / 524288L + 1L) * 512L * 1024L * 1024L;
                if (AboutPhoneUtils.sBoardRamOffsetMap.containsKey(Build.BOARD)) {
                    long totalRam = AboutPhoneUtils.sTotalRam;
                    AboutPhoneUtils.sTotalRam = AboutPhoneUtils.sBoardRamOffsetMap.get(Build.BOARD).longValue() + totalRam;
                }
            }
        }
        minorInfos.setRAM(AboutPhoneUtils.getRamText(ramContext, AboutPhoneUtils.sTotalRam));
        minorInfos.setROM(AboutPhoneUtils.getRomText(getContext()));
        minorInfos.setCameraModuleInfo(AboutPhoneUtils.getCameraModuleInfo());
    }

    /**
     * Called whenever the package or the problem class changes, since either can show or hide the
     * row.
     */
    private void setReproductivityLayoutVisibility(String packageName) {
        LinearLayout linearLayout = this.mReproductivityLayout;
        if (linearLayout != null) {
            // The row is shown only for packages in REPRODUCTIVITY_PACKAGES and only while the
            // problem class is selected.
            linearLayout.setVisibility(FeedbackConstants.REPRODUCTIVITY_PACKAGES.contains(packageName) && isProblemSelected() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A non-video path must decode as an image. Decoding bounds only sets outWidth without loading
     * pixels, and outWidth stays -1 when the file is not a readable image. Files over 104857600
     * bytes (100 MiB) are refused with a toast; otherwise the file is attached only while the
     * activity is alive.
     */
    private void setScreenShotPathSep(String path) {
        if (!FeedbackUtils.isVideo(path)) {
            boolean isImage = false;
            if (!TextUtils.isEmpty(path)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                if (options.outWidth != -1) {
                    isImage = true;
                }
            }
            if (!isImage) {
                LogUtils.warn(TAG, "Invalid file format.");
                return;
            }
        }
        File file = new File(path);
        if (file.length() > 104857600) {
            Router.showToast(getContext(), R.string.miui_feedback_edit_toast_screenshot_too_large);
        } else if (FeedbackUtils.isActivityAlive(getActivity())) {
            this.mFeedbackReportViewContainer.addScreenshot(file);
        }
    }

    /**
     * Acts only while the third-app row is shown. The row text may be "title\ntag" from
     * getAttachTagText, so only the first line becomes the app title. The picker's version and
     * package replace earlier values only when non-empty.
     */
    private void setThirdAppInfo() {
        if (needThirdPackageName()) {
            String[] split = this.mThirdAppNameText.getText().toString().trim().split("\n");
            this.mFeedbackReport.setAppTitle(split[0]);
            if (!TextUtils.isEmpty(this.mThirdVersionName)) {
                this.mFeedbackReport.setAppVersionName(this.mThirdVersionName);
            }
            if (!TextUtils.isEmpty(this.mThirdAppPackageName)) {
                this.mFeedbackReport.setPackageName(this.mThirdAppPackageName);
            }
        }
    }

    /**
     * The row appears only for the single package constant compared here. When openList is set,
     * the third-app picker opens at once, and the search text is dropped if the module title
     * already contains it; for example, title "Other apps" with search "apps" passes null.
     */
    private void setThirdAppNameLayoutVisibility(String packageName, String appTitle, String searchText, boolean openList) {
        LinearLayout linearLayout = this.mThirdAppNameLayout;
        if (linearLayout != null) {
            boolean equals = "com.miui.device.thirdparty".equals(packageName);
            this.mThirdAppNameLayout.setVisibility(equals ? View.VISIBLE : View.GONE);
            if (equals && openList) {
                if (!TextUtils.isEmpty(appTitle) && !TextUtils.isEmpty(searchText) && appTitle.contains(searchText)) {
                    searchText = null;
                }
                startToThirdAppListActivity(searchText);
            }
        }
    }

    /**
     * Single-choice dialog over the labels. chosen is a one-element array so the lambdas can
     * change it. Cancel leaves mReproductivityIndex and the row text unchanged.
     */
    private void showChoiceReproductivityDialog() {
        getReproductivityLabels();
        // Tapping an item only marks it; the index and the row text change when OK is pressed.
        int[] chosen = {this.mReproductivityIndex};
        DialogInterface.OnClickListener onItemClickListener = (dialogInterface, which) -> chosen[0] = which;
        DialogInterface.OnClickListener onConfirmClickListener = (dialogInterface, which) -> {
            int index = this.mReproductivityIndex = chosen[0];
            if (index > -1) {
                this.mReproductivityText.setText(this.mReproductivityLabels[index]);
            }
        };
        FragmentActivity activity = getActivity();
        String[] labels = this.mReproductivityLabels;
        int titleRes = R.string.miui_feedback_edit_title_reproductivity;
        int checkedIndex = this.mReproductivityIndex;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Title, items, item listener, checked item and the single-choice flag are written
        // straight into the builder's params rather than set through builder methods.
        AlertController.AlertParams params = builder.mAlertParams;
        params.mTitle = params.mContext.getText(titleRes);
        if (labels instanceof String[]) {
            AlertController.AlertParams itemParams = builder.mAlertParams;
            itemParams.mItems = labels;
            itemParams.mOnClickListener = onItemClickListener;
            itemParams.mCheckedItem = checkedIndex;
            itemParams.mIsSingleChoice = true;
        } else if ((Object) labels instanceof ListAdapter) {
            builder.setSingleChoiceItems((ListAdapter) (Object) labels, checkedIndex, onItemClickListener);
        } else if ((Object) labels instanceof Integer) {
            int arrayRes = (Integer) (Object) labels;
            AlertController.AlertParams itemParams = builder.mAlertParams;
            itemParams.mItems = itemParams.mContext.getResources().getTextArray(arrayRes);
            AlertController.AlertParams choiceParams = builder.mAlertParams;
            choiceParams.mOnClickListener = onItemClickListener;
            choiceParams.mCheckedItem = checkedIndex;
            choiceParams.mIsSingleChoice = true;
        }
        builder.setPositiveButton(android.R.string.ok, onConfirmClickListener);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    /**
     * Discard clears the draft slot at once and sets mNeedSaveDraft to false, so a later onStop
     * clears rather than writes the draft back.
     */
    private void showConfirmDiscardDraftDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.miui_feedback_edit_discard_draft_dialog_title);
        builder.mAlertParams.mMessage = getString(R.string.miui_feedback_edit_discard_draft_dialog_content);
        builder.setPositiveButton(R.string.miui_feedback_edit_discard_draft_dialog_button_discard, (dialogInterface, which) -> {
            this.mNeedSaveDraft = false;
            SharedPreferences.Editor editor = FeedbackUtils.getEditor(getContext());
            FeedbackUtils.clearDraft(editor, this.mFeedbackDraftKey);
            editor.apply();
            finish();
        });
        builder.setNegativeButton(R.string.miui_feedback_edit_discard_draft_dialog_button_cancel, null);
        builder.create().show();
    }

    /**
     * Stays true until the user confirms the submit dialog with "not show again" ticked, which
     * writes pref_not_show_dialog.
     */
    private boolean showDialogNormal() {
        return !FeedbackUtils.getBooleanPref("pref_not_show_dialog", getContext(), false);
    }

    /**
     * Shown when a photo is required but none is attached. Submit-directly continues to the
     * privacy step. The other button calls the container's addImages and does not submit, so the
     * user must press submit again.
     */
    private void showNeedPhotoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.miui_feedback_edit_add_original_images_dialog_content);
        builder.setNegativeButton(R.string.miui_feedback_edit_submit_directly, (dialogInterface, which) -> submitInternalWithPrivacyCheck());
        builder.setPositiveButton(R.string.miui_feedback_edit_add_original_images, (dialogInterface, which) -> this.mFeedbackReportViewContainer.addImages());
        builder.show();
    }

    /**
     * Final gate before sending. A logged-in user goes straight to SubmitLoginCallback.onLogin
     * with null arguments; otherwise the account login runs and UserManager.handleLoginResult gets
     * its future with the same callback. The callback is constructed with this fragment.
     */
    private void submitInternal() {
        UserManager userManager = UserManager.instance;
        FragmentActivity activity = getActivity();
        String accountType = Router.getAccountType();
        SubmitLoginCallback submitLoginCallback = new SubmitLoginCallback(this);
        LoginCallback loginCallback = submitLoginCallback;
        if (userManager.isLoggedIn()) {
            submitLoginCallback.onLogin(null, null);
        } else {
            userManager.login(accountType, activity, future -> UserManager.handleLoginResult(loginCallback, future), null);
        }
    }

    /**
     * When the mobile-data note is still enabled, logs will be uploaded and the active network is
     * connected and metered, the note dialog appears; both of its buttons still submit. In every
     * other case submission goes on directly.
     */
    private void submitInternalWithMobileDataCheck() {
        boolean isMetered = false;
        if (!FeedbackUtils.getBooleanPref("pref_not_show_mobile_data_note_when_log_upload", getContext(), false) && needUploadLog()) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService("connectivity");
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected() && connectivityManager.isActiveNetworkMetered()) {
                isMetered = true;
            }
            if (isMetered) {
                showMobileDataNoteDialogWhenLogUpload();
                return;
            }
        }
        submitInternal();
    }

    /**
     * Privacy step: either the submit dialog, whose confirm continues to the mobile-data check, or
     * that check directly.
     */
    private void submitInternalWithPrivacyCheck() {
        if (needShowLogAuthorizationDialog()) {
            showSubmitDialog();
        } else {
            submitInternalWithMobileDataCheck();
        }
    }

    /**
     * Submit needs READ_PHONE_STATE. Without it, a request with code 12 is made and
     * onPermissionsGranted resumes at submitWithPhotoCheck; with no activity attached nothing
     * happens.
     */
    private void submitWithPermissionCheck() {
        if (EasyPermissions.hasPermissions(getContext().getApplicationContext(), "android.permission.READ_PHONE_STATE")) {
            submitWithPhotoCheck();
        } else if (getActivity() != null) {
            FragmentActivity activity = getActivity();
            String[] permissions = {"android.permission.READ_PHONE_STATE"};
            PermissionHelper<? extends Activity> permissionHelper = PermissionHelper.newInstance(activity);
            String rationale = getString(R.string.miui_feedback_edit_need_phone_state_permission);
            int theme = R.style.AlertDialog_Theme_DayNight;
            // The rationale comes from getString and falls back to the library's default text only
            // if it is null.
            String message = rationale == null ? permissionHelper.getContext().getString(R.string.rationale_ask) : rationale;
            String positiveButton = permissionHelper.getContext().getString(android.R.string.ok);
            String negativeButton = permissionHelper.getContext().getString(android.R.string.cancel);
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(activity, 12, permissions).setRationale(message)
                    .setPositiveButtonText(positiveButton).setNegativeButtonText(negativeButton).setTheme(theme).build());
        }
    }

    /**
     * isPhotoRequired depends on the report, which a module choice updates; updatePhotoDesc shows
     * the same check in the UI.
     */
    private void submitWithPhotoCheck() {
        if (FeedbackUtils.isPhotoRequired(this.mFeedbackReport) && this.mFeedbackReportViewContainer.getScreenshotFiles().isEmpty()) {
            showNeedPhotoDialog();
        } else {
            submitInternalWithPrivacyCheck();
        }
    }

    /**
     * Takes version name and code from the installed package that was chosen. A failed lookup
     * keeps earlier values and logs an error, except for package names starting with the prefix
     * tested here.
     */
    private void updateAppInfo(String packageName) {
        try {
            PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(packageName, 0);
            this.mFeedbackReport.setAppVersionName(packageInfo.versionName);
            this.mFeedbackReport.setAppVersionCode(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException exception) {
            if (TextUtils.isEmpty(packageName) || !packageName.startsWith("com.miui.device.")) {
                LogUtils.error("MiSrv:FeedbackEditFragment", "updateAppInfo.", exception);
            }
        }
    }

    private void updatePhotoDesc() {
        FeedbackReportViewContainer feedbackReportViewContainer = this.mFeedbackReportViewContainer;
        if (feedbackReportViewContainer != null) {
            feedbackReportViewContainer.setPhotoRequired(FeedbackUtils.isPhotoRequired(this.mFeedbackReport));
        }
    }

    @Override
    public void finish() {
        // Hides the soft keyboard before the screen closes.
        FeedbackUtils.hideSoftInput(getContext(), this.mFeedbackLayout);
        super.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.miui_feedback_fragment_edit;
    }

    @Override
    public void initView() {
        initCommonLayout();
        restoreFeedbackDraft();
    }

    /**
     * Asks for READ_PHONE_STATE when the screen loads, with code 10 so a grant leads back to
     * checkSecretInfo; submit asks again with code 12.
     */
    @Override
    public void initViewModel() {
        if (EasyPermissions.hasPermissions(getContext().getApplicationContext(), "android.permission.READ_PHONE_STATE")) {
            checkSecretInfo();
        } else if (getActivity() != null) {
            FragmentActivity activity = getActivity();
            String[] permissions = {"android.permission.READ_PHONE_STATE"};
            PermissionHelper<? extends Activity> permissionHelper = PermissionHelper.newInstance(activity);
            String rationale = getString(R.string.miui_feedback_edit_need_phone_state_permission);
            int theme = R.style.AlertDialog_Theme_DayNight;
            String message = rationale == null ? permissionHelper.getContext().getString(R.string.rationale_ask) : rationale;
            String positiveButton = permissionHelper.getContext().getString(android.R.string.ok);
            String negativeButton = permissionHelper.getContext().getString(android.R.string.cancel);
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(activity, 10, permissions).setRationale(message)
                    .setPositiveButtonText(positiveButton).setNegativeButtonText(negativeButton).setTheme(theme).build());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode != 1) {
            if (requestCode != 2) {
                if (requestCode == 3 && resultCode == -1 && intent != null && intent.getExtras() != null) {
                    this.mThirdAppPackageName = intent.getStringExtra("packageName");
                    this.mSubtype = intent.getStringExtra("extra_subtype");
                    this.mThirdAppNameText.setText(getAttachTagText(intent.getStringExtra("appTitle"), intent.getStringExtra("appTagName")));
                    this.mThirdVersionName = intent.getStringExtra("extra_app_version_name");
                    this.mSelectedAppTagJsonInfo = intent.getStringExtra("appTagInfo");
                    return;
                }
                return;
            } else if (resultCode == -1 && intent != null && intent.getExtras() != null) {
                // Module choice: stores title and tag, package and server id, then refreshes the
                // rows and the photo requirement that depend on the package; for the third-party
                // package the app list opens straight away.
                String packageName = intent.getStringExtra("packageName");
                String appTitle = intent.getStringExtra("appTitle");
                String searchText = intent.getStringExtra("extra_search_text");
                int problemType = intent.getIntExtra("extra_problem_type", 0);
                this.mSelectedAppTagJsonInfo = intent.getStringExtra("appTagInfo");
                this.mChooseModuleName.setText(getAttachTagText(appTitle, intent.getStringExtra("appTagName")));
                this.mSubtype = intent.getStringExtra("extra_subtype");
                this.mFeedbackReport.setPackageName(packageName);
                this.mFeedbackReport.setAppServerId(problemType);
                setThirdAppNameLayoutVisibility(packageName, appTitle, searchText, true);
                setReproductivityLayoutVisibility(packageName);
                updatePhotoDesc();
                updateAppInfo(packageName);
                return;
            } else {
                return;
            }
        }
        // A multi-pick list under pick-result-data takes priority; without one, the single data
        // URI is used.
        if (resultCode == -1 && intent != null) {
            ArrayList<Uri> pickedUris = intent.getParcelableArrayListExtra("pick-result-data");
            if (pickedUris != null && pickedUris.size() > 0) {
                for (Uri uri : pickedUris) {
                    onSetScreenshotAsync(uri);
                }
                return;
            }
            onSetScreenshotAsync(intent.getData());
        }
    }

    /**
     * Closes without asking only when there is no description, screenshot, package, app title or
     * problem class; anything entered brings up the discard dialog.
     */
    public void onBackPressed() {
        if (this.mFeedbackReportViewContainer.isDescriptionEmpty() && this.mFeedbackReportViewContainer.getScreenshotFilesSize() == 0 && TextUtils.isEmpty(this.mFeedbackReport.getPackageName()) && TextUtils.isEmpty(this.mFeedbackReport.getAppTitle()) && !isProblemClassUseable(this.mFeedbackReport.getProblemClass())) {
            finish();
        } else {
            showConfirmDiscardDraftDialog();
        }
    }

    /**
     * Only the upload-log checkbox registers this listener, so isChecked is its state. Modem log
     * can be toggled only while log upload is on, and both rows' spoken descriptions follow it.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.mSelectModemLogLayout.setEnabled(isChecked);
        this.mModemLogCheckBox.setEnabled(isChecked);
        this.mSelectUploadLogLayout.setContentDescription(isChecked ? getResources().getString(R.string.miui_feedback_edit_select_upload_log_select_desc) : getResources().getString(R.string.miui_feedback_edit_select_upload_log_not_select_desc));
        this.mSelectModemLogLayout.setContentDescription(isChecked ? getResources().getString(R.string.miui_feedback_edit_select_modem_log_select_desc) : getResources().getString(R.string.miui_feedback_edit_select_modem_log_not_select_desc));
    }

    /**
     * One listener serves every clickable view, which it matches by identity.
     */
    @Override
    public void onClick(View view) {
        // Checks run in order and the first failure shows its toast: class, description, module,
        // third app, reproducibility, occurrence time. If all pass but the container reports it is
        // not ready, nothing more happens here. The click is tracked in every case.
        if (view == this.mSubmitButton) {
            if (!isProblemClassUseable(this.mFeedbackReport.getProblemClass())) {
                Router.showToast(getContext(), R.string.miui_feedback_edit_toast_problem_class_required);
            } else if (this.mFeedbackReportViewContainer.isDescriptionEmpty()) {
                Router.showToast(getContext(), R.string.miui_feedback_edit_toast_description_required);
            } else if (isModuleNameEmpty()) {
                Router.showToast(getContext(), R.string.miui_feedback_edit_toast_module_required);
            } else if (isThirdPackageNameEmpty()) {
                Router.showToast(getContext(), R.string.miui_feedback_edit_toast_third_packagename_required);
            } else if (isReproductivityEmpty()) {
                Router.showToast(getContext(), R.string.miui_feedback_edit_title_reproductivity);
            } else if (this.mFeedbackChooseOccurTimeContainer.isOccurTimeEmpty()) {
                Router.showToast(getContext(), R.string.miui_feedback_edit_title_occurrence_time);
            } else if (this.mFeedbackReportViewContainer.isReadyToSubmit()) {
                submitWithPermissionCheck();
            }
            StatisticsUtils.track("click_feedback_submit", null);
        } else if (view == this.mSelectUploadLogLayout) {
            CheckBox uploadLogCheckBox = this.mUploadLogCheckBox;
            uploadLogCheckBox.setChecked(!uploadLogCheckBox.isChecked());
            StatisticsUtils.trackWithParam("click_feedback_upload_log", "template", String.valueOf(this.mUploadLogCheckBox.isChecked()));
        } else if (view == this.mSelectModemLogLayout) {
            CheckBox modemLogCheckBox = this.mModemLogCheckBox;
            modemLogCheckBox.setChecked(!modemLogCheckBox.isChecked());
        } else if (view == this.mSuggestionLayout) {
            onProblemClassSelected(2);
            StatisticsUtils.track("click_feedback_suggestion", null);
        } else if (view == this.mProblemLayout) {
            onProblemClassSelected(1);
            StatisticsUtils.track("click_feedback_problem", null);
        } else if (view == this.mChooseModuleLayout) {
            // Opens the module chooser with the current description and whether tags should show;
            // the result returns as request code 2.
            Intent intent = new Intent("miui.intent.action.VIEW_FEEDBACK_MODULE");
            intent.putExtra("extra_desc", this.mFeedbackReportViewContainer.getDescriptionText());
            intent.putExtra("extra_need_show_tags", isProblemSelected());
            Router.startActivityForResult(getActivity(), intent, 2, null);
            StatisticsUtils.track("click_feedback_select_module", null);
        } else if (view == this.mThirdAppNameLayout) {
            startToThirdAppListActivity(null);
            StatisticsUtils.track("click_feedback_select_third_app", null);
        } else if (view == this.mReproductivityLayout) {
            showChoiceReproductivityDialog();
            StatisticsUtils.track("click_feedback_select_reproductivity", null);
        } else {
            FeedbackChooseOccurTimeContainer occurTimeContainer = this.mFeedbackChooseOccurTimeContainer;
            if (view == occurTimeContainer) {
                occurTimeContainer.showTimePicker(getActivity());
                StatisticsUtils.track("click_feedback_select_occur_time", null);
            } else if (view == this.mContactInfoEditText) {
                StatisticsUtils.track("click_feedback_contact_info", null);
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setThemeRes(R.style.MainTheme_Light);
    }

    /**
     * If any denied permission no longer warrants a rationale, an app-settings dialog explains
     * what is missing. Codes 10 and 12 name the phone-state permission; 11 and any other code name
     * the storage permission.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        LogUtils.warn("MiSrv:FeedbackEditFragment", "onPermissionsDenied = " + requestCode);
        PermissionHelper<Fragment> permissionHelper = PermissionHelper.newInstance(this);
        Iterator<String> iterator = list.iterator();
        boolean permanentlyDenied;
        while (true) {
            if (!iterator.hasNext()) {
                permanentlyDenied = false;
                break;
            }
            if (!permissionHelper.shouldShowRequestPermissionRationale(iterator.next())) {
                permanentlyDenied = true;
                break;
            }
        }
        if (permanentlyDenied) {
            String permissionName;
            int rationaleRes;
            switch (requestCode) {
                case 10:
                case 12:
                    permissionName = getString(R.string.miui_feedback_edit_phone_state_permission_name);
                    rationaleRes = R.string.miui_feedback_edit_need_phone_state_permission;
                    break;
                case 11:
                    permissionName = getString(R.string.miui_feedback_edit_storage_permission_name);
                    rationaleRes = R.string.miui_feedback_edit_need_storage_permission;
                    break;
                default:
                    permissionName = getString(R.string.miui_feedback_edit_storage_permission_name);
                    rationaleRes = R.string.miui_feedback_edit_need_storage_permission;
                    break;
            }
            Context context = getContext();
            String title = getString(R.string.miui_feedback_edit_permission_denied_title, permissionName);
            String rationale = getString(rationaleRes);
            String message = TextUtils.isEmpty(rationale) ? context.getString(R.string.rationale_ask_again) : rationale;
            String dialogTitle = TextUtils.isEmpty(title) ? context.getString(R.string.title_settings_dialog) : title;
            // TextUtils.isEmpty(null) is true, so the buttons always use the platform OK and
            // Cancel texts.
            String positiveButton = TextUtils.isEmpty(null) ? context.getString(android.R.string.ok) : null;
            String negativeButton = TextUtils.isEmpty(null) ? context.getString(android.R.string.cancel) : null;
            new AppSettingsDialog.Builder(this).setThemeResId(-1).setRationale(message).setTitle(dialogTitle).setPositiveButton(positiveButton)
                    .setNegativeButton(negativeButton).setRequestCode(16061).build().show();
        }
    }

    /**
     * Resumes the flow that asked: 10 reruns the secret-info check, 11 tells the container that
     * storage is granted, and 12 continues submission at the photo check.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        LogUtils.info(TAG, "onPermissionsGranted = " + requestCode);
        if (requestCode == 10) {
            checkSecretInfo();
        } else if (requestCode == 11) {
            this.mFeedbackReportViewContainer.onStoragePermissionGranted();
        } else if (requestCode == 12) {
            submitWithPhotoCheck();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the raw results to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Re-arms draft saving each time the screen returns, so a submit or discard suppresses only
     * the next save.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.mNeedSaveDraft = true;
        this.mFeedbackReportViewContainer.refresh();
    }

    @Override
    public void onRetryClick() {
    }

    /**
     * Either clears the draft slot or saves it. Saving needs the report container, so it is
     * skipped when the views were never bound.
     */
    @Override
    public void onStop() {
        if (!this.mNeedSaveDraft) {
            SharedPreferences.Editor editor = FeedbackUtils.getEditor(getContext());
            FeedbackUtils.clearDraft(editor, this.mFeedbackDraftKey);
            editor.apply();
        } else if (this.mFeedbackReportViewContainer != null) {
            saveFeedbackDraft();
        }
        super.onStop();
    }

    /**
     * Returns false so the touch still reaches the layout's children; touching the form only hides
     * the keyboard.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view != this.mFeedbackLayout) {
            return false;
        }
        FeedbackUtils.hideSoftInput(getContext(), this.mFeedbackLayout);
        return false;
    }

    /**
     * Privacy notice before submit. Confirm stores the not-show-again checkbox, reports consent
     * through setSecretInfo in the global region, then goes on to the mobile-data check; cancel
     * ends the submission.
     */
    private void showSubmitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.miui_feedback_edit_submit_dialog_title);
        int contentRes = RegionConstants.isGlobal() ? R.string.miui_feedback_edit_submit_dialog_content_global : R.string.miui_feedback_edit_submit_dialog_content;
        Context context = getContext();
        String region = Build.getRegion();
        String locale = Locale.getDefault().toString();
        if (!TextUtils.isEmpty(locale)) {
            // Strip the script or extension suffix of the locale, e.g. "_#Hans"
            int scriptIndex = locale.indexOf("_#");
            if (scriptIndex > 0) {
                locale = locale.substring(0, scriptIndex);
            } else {
                int extensionIndex = locale.indexOf("#");
                if (extensionIndex > 0) {
                    locale = locale.substring(0, extensionIndex);
                }
            }
        }
        // The content format receives region and locale twice. Links in the HTML message become
        // tappable through the movement method set on the message view after show().
        Spanned message = Html.fromHtml(context.getString(contentRes, region, locale, region, locale));
        builder.mAlertParams.mMessage = message;
        String checkBoxMessage = getResources().getString(R.string.miui_feedback_edit_submit_dialog_not_show_again);
        AlertController.AlertParams params = builder.mAlertParams;
        params.mIsChecked = false;
        params.mCheckBoxMessage = checkBoxMessage;
        builder.setNegativeButton(R.string.miui_feedback_edit_submit_dialog_cancel, null);
        builder.setPositiveButton(R.string.miui_feedback_edit_submit_dialog_confirm, (dialogInterface, which) -> {
            FeedbackUtils.putBooleanPref("pref_not_show_dialog", ((AlertDialog) dialogInterface).isChecked(), getContext());
            if (RegionConstants.isGlobal()) {
                this.mRxManager.subscribe(this.mViewModel.setSecretInfo(true, 2));
            }
            submitInternalWithMobileDataCheck();
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.mAlertController.mMessageView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Both buttons store the not-show-again choice and submit; they differ only in whether log
     * upload over mobile data is allowed.
     */
    private void showMobileDataNoteDialogWhenLogUpload() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.miui_feedback_edit_mobile_data_note_dialog_title);
        builder.setMessage(R.string.miui_feedback_edit_mobile_data_note_dialog_content);
        String checkBoxMessage = getString(R.string.miui_feedback_edit_submit_dialog_not_show_again);
        AlertController.AlertParams params = builder.mAlertParams;
        params.mIsChecked = false;
        params.mCheckBoxMessage = checkBoxMessage;
        builder.setPositiveButton(R.string.miui_feedback_edit_mobile_data_note_dialog_confirm, (dialogInterface, which) -> {
            FeedbackUtils.putBooleanPref("pref_not_show_mobile_data_note_when_log_upload", ((AlertDialog) dialogInterface).isChecked(), getContext());
            FeedbackUtils.putBooleanPref("pref_can_upload_log_when_mobile_data", true, getContext());
            submitInternal();
        });
        builder.setNegativeButton(R.string.miui_feedback_edit_mobile_data_note_dialog_cancel, (dialogInterface, which) -> {
            FeedbackUtils.putBooleanPref("pref_not_show_mobile_data_note_when_log_upload", ((AlertDialog) dialogInterface).isChecked(), getContext());
            FeedbackUtils.putBooleanPref("pref_can_upload_log_when_mobile_data", false, getContext());
            submitInternal();
        });
        builder.show();
    }

    /**
     * The whole report travels as one serializable extra under "feedbackReport".
     */
    private void startSubmit(FeedbackReport feedbackReport) {
        Intent intent = new Intent("miui.intent.action.FEEDBACK_SUBMIT");
        Bundle bundle = new Bundle();
        bundle.putSerializable("feedbackReport", feedbackReport);
        intent.putExtras(bundle);
        Router.startActivity(getActivity(), intent);
    }

    /**
     * The app list returns its result as request code 3 and is told the description and whether
     * tags should show.
     */
    private void startToThirdAppListActivity(String searchText) {
        Intent intent = new Intent("miui.intent.action.VIEW_FEEDBACK_THIRD_APP_LIST");
        intent.putExtra("extra_search_text", searchText);
        intent.putExtra("extra_desc", this.mFeedbackReportViewContainer.getDescriptionText());
        intent.putExtra("extra_need_show_tags", isProblemSelected());
        Router.startActivityForResult(getActivity(), intent, 3, null);
    }

    /**
     * Sends the report built by setFeedbackReport before resetDataAndLayout clears the working
     * report and the form; the other order would send an emptied report.
     */
    public final void startSubmitAndShowFeedbackList() {
        startSubmit(setFeedbackReport());
        resetDataAndLayout();
    }
}
