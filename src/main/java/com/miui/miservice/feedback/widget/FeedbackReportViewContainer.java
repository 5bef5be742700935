/*
 * Wraps the description field and the screenshot row of a report form. onFinishInflate resolves
 * the views and registers this as the row's callback; bindFragment must come before adding images,
 * since the permission request and the picker both start from the fragment's activity.
 */
package com.miui.miservice.feedback.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.miservice.R;
import com.miui.miservice.feedback.fragment.FeedbackEditFragment;
import com.navigation.core.router.Router;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;
import ui.capture.callback.ScreenshotCallback;

/**
 * The report's description and its attachments (screenshots or videos, up to the row's slots).
 */
public class FeedbackReportViewContainer extends LinearLayout implements ScreenshotCallback {
    private FeedbackEditFragment fragment;
    private EditText description;
    private TextView photoNote;
    private ScreenshotContainerLayout screenshots;

    public FeedbackReportViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        description = findViewById(R.id.et_feedback_description);
        photoNote = findViewById(R.id.tv_photo_note);
        screenshots = findViewById(R.id.screenshot_container);
        // Registered so that the row's onAddScreenshot requests reach addImages.
        screenshots.setCallback(this);
    }

    public void bindFragment(FeedbackEditFragment fragment) {
        this.fragment = fragment;
    }

    public void setDescriptionHint(String hint) {
        description.setHint(hint);
    }

    public void setDescriptionText(String text) {
        description.setText(text);
    }

    public void setDescriptionSelection(int index) {
        description.setSelection(index);
    }

    public String getDescriptionText() {
        return description.getText().toString();
    }

    public boolean isDescriptionEmpty() {
        // Trimmed first, so a description of only spaces counts as empty.
        return TextUtils.isEmpty(getDescriptionText().trim());
    }

    public void showEmptyScreenshots() {
        screenshots.initializeOnce();
    }

    public void restoreScreenshots(ArrayList<File> files) {
        // The slot count is capped at maxCount, e.g. five restored files with a cap of three make
        // three slots.
        screenshots.initWithCount(Math.min(files.size(), ScreenshotContainerLayout.maxCount));
        screenshots.setScreenshotFiles(files);
    }

    public void clearScreenshots() {
        screenshots.reset();
    }

    public List<File> getScreenshotFiles() {
        return screenshots.getScreenshotFiles();
    }

    public int getScreenshotFilesSize() {
        return getScreenshotFiles().size();
    }

    /** Attaches the file to the empty slot; nothing once every slot is filled. */
    public void addScreenshot(File file) {
        // Once layoutCount reaches maxCount, further files are dropped without notice.
        if (screenshots.layoutCount < ScreenshotContainerLayout.maxCount) {
            screenshots.addScreenshot(file);
        }
    }

    public void setPhotoRequired(boolean required) {
        photoNote.setText(required ? R.string.miui_feedback_edit_photo_required : R.string.miui_feedback_edit_photo_optional);
    }

    /** Files deleted since they were attached are dropped before the report goes. */
    public boolean isReadyToSubmit() {
        // Pruning happens here as a side effect, so the file list should be read after this call.
        screenshots.removeMissingFiles();
        return true;
    }

    /** With storage access, the picker opens (request 1); else access is asked for (code 11). */
    public void addImages() {
        // From API 33 storage reads use per-media permissions, so older releases ask for
        // READ_EXTERNAL_STORAGE instead.
        String permission = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES"
                : "android.permission.READ_EXTERNAL_STORAGE";
        if (EasyPermissions.hasPermissions(getContext(), permission)) {
            onStoragePermissionGranted();
        } else {
            // Code 11 identifies this request in the permission result, and the rationale string
            // is shown if the user has declined before.
            EasyPermissions.requestPermissions(fragment.getActivity(),
                    getContext().getString(R.string.miui_feedback_edit_need_storage_permission), 11, permission);
        }
    }

    public void onStoragePermissionGranted() {
        // The wildcard type with EXTRA_MIME_TYPES lets the picker offer both images and videos,
        // which a single setType could not express.
        Intent picker = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                .putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        // Request code 1 is what the activity's result handling must match to receive the chosen
        // file.
        Router.startActivityForResult(fragment.getActivity(), picker, 1, null);
    }

    @Override
    public void onAddScreenshot() {
        addImages();
    }

    /** Back on screen: slots whose files are gone are dropped. */
    public void refresh() {
        screenshots.removeMissingFiles();
    }
}
