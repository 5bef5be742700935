/*
 * Shows one screenshot or video attachment slot and reports when its file goes away. While no file
 * is set, a tap on the whole layout asks the ScreenshotCallback for one. Once setScreenShotFile
 * sets a file, start draws its thumbnail and shows the remove button. The remove button and
 * clearMissingFile both go through remove, which clears the file and tells the listener -1. The
 * child views exist only after onFinishInflate, so start and stop must not run before inflation
 * ends.
 */
package com.miui.miservice.feedback.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miui.miservice.R;
import com.support.util.FeedbackUtils;

import java.io.File;

import ui.capture.callback.ScreenshotCallback;

/**
 * One attachment slot: empty, a tap asks for a screenshot; filled, it shows the file's thumbnail
 * and its remove button takes the file out.
 */
public class ScreenshotAttachmentLayout extends FrameLayout {
    public interface OnScreenShotChangedListener {
        /** change is +1 when a file was attached, -1 when this slot's file was removed. */
        void onAttachmentChanged(ScreenshotAttachmentLayout layout, int change);
    }

    /**
     * Null while the slot is empty; every click, drawing and button state is decided from it.
     */
    private File file;
    private ScreenshotCallback callback;
    private OnScreenShotChangedListener listener;
    private ImageView thumbnail;
    private View removeButton;

    public ScreenshotAttachmentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        thumbnail = findViewById(R.id.iv_screenshot);
        removeButton = findViewById(R.id.btn_remove_screenshot);
        // A tap on a filled slot does nothing; the remove button is then the only action.
        setOnClickListener(v -> {
            if (file == null && callback != null) {
                callback.onAddScreenshot();
            }
        });
        removeButton.setOnClickListener(v -> remove());
    }

    public void setCallback(ScreenshotCallback callback) {
        this.callback = callback;
    }

    public void setOnScreenShotChangedListener(OnScreenShotChangedListener listener) {
        this.listener = listener;
    }

    public File getScreenShotFile() {
        return file;
    }

    /**
     * Passing null empties the slot and redraws it with the add sign, without telling the
     * listener.
     */
    public void setScreenShotFile(File file) {
        this.file = file;
        start();
    }

    /** Shows the file's thumbnail (the add sign while empty). */
    public void start() {
        Bitmap bitmap = null;
        if (file != null) {
            // Whether the file is a video is judged from the MIME type its name suggests; either
            // decoder gives null when it cannot read the file.
            bitmap = FeedbackUtils.isVideo(file.getPath())
                    ? ThumbnailUtils.createVideoThumbnail(file.getPath(), MediaStore.Images.Thumbnails.MINI_KIND)
                    : BitmapFactory.decodeFile(file.getPath());
        }
        if (bitmap != null) {
            thumbnail.setImageBitmap(bitmap);
        } else {
            // A set file that could not be decoded, such as a deleted one, gets the placeholder
            // instead of the add sign.
            thumbnail.setImageResource(file == null ? R.drawable.miui_feedback_add_screenshot : R.drawable.miui_feedback_screenshot_placeholder);
        }
        removeButton.setVisibility(file == null ? GONE : VISIBLE);
    }

    /** Lets go of the thumbnail. */
    public void stop() {
        thumbnail.setImageDrawable(null);
    }

    /** The file is gone from storage: the slot goes too. */
    public void clearMissingFile() {
        remove();
    }

    private void remove() {
        // The thumbnail and the remove button stay as they are here; the slot looks empty only
        // after start runs again.
        file = null;
        if (listener != null) {
            listener.onAttachmentChanged(this, -1);
        }
    }
}
