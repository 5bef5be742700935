/*
 * Manages a row of screenshot attachment slots, each a ScreenshotAttachmentLayout, capped at the
 * static maxCount. layoutCount counts the filled slots. While fewer than maxCount slots are
 * filled, onAttachmentChanged keeps one empty slot after the filled ones, and after each change it
 * refreshes the host Activity's options menu. currentLayout is the most recently added slot:
 * addScreenshot fills it, and startCurrent and stopCurrent act on it. Call initializeOnce or
 * initWithCount before use; the initialized flag lets only the first of them run.
 */
package com.miui.miservice.feedback.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.miui.miservice.R;

import ui.capture.callback.ScreenshotCallback;

import java.io.File;
import java.util.ArrayList;

public class ScreenshotContainerLayout extends LinearLayout implements ScreenshotAttachmentLayout.OnScreenShotChangedListener {

    /**
     * Last slot created by addAttachmentLayout; it is null until one of the init methods runs.
     */
    public ScreenshotAttachmentLayout currentLayout;
    /**
     * Static and non-final, so one value is shared by every container.
     */
    public static int maxCount = 3;
    /**
     * Number of filled slots, not number of child views; onAttachmentChanged changes it by
     * changeCount.
     */
    public int layoutCount = 0;
    /**
     * reset and onAttachmentChanged cast this to a ContextWrapper whose base context must be an
     * Activity.
     */
    public Context context;
    public boolean initialized;
    /**
     * Handed to each slot only when the slot is created, so slots made before setCallback keep the
     * earlier value.
     */
    public ScreenshotCallback callback;
    public ScreenshotContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initialized = false;
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setCallback(ScreenshotCallback callback) {
        this.callback = callback;
    }

    public void stopCurrent() {
        if (currentLayout != null) {
            currentLayout.stop();
        }
    }

    /**
     * Only slots whose file is set but no longer on disk are cleared; empty slots and slots
     * without a file are skipped.
     */
    public void removeMissingFiles() {
        for (int i = 0; i < maxCount; i++) {
            ScreenshotAttachmentLayout sal = (ScreenshotAttachmentLayout) getChildAt(i);
            if (sal == null) {
                continue;
            }
            File file = sal.getScreenShotFile();
            if (file != null && !file.exists()) {
                sal.clearMissingFile();
            }
        }
    }

    /**
     * Only runs once; later calls are ignored
     */
    public synchronized void initializeOnce() {
        // Starts with zero filled slots and one empty slot.
        if (!initialized) {
            layoutCount = 0;
            addAttachmentLayout();
            initialized = true;
        }
    }

    public void startCurrent() {
        if (null != currentLayout) {
            currentLayout.start();
        }
    }

    public void reset() {
        // With nothing filled, the single empty slot is already the reset state.
        if (layoutCount == 0) {
            return;
        }
        layoutCount = 0;
        // Drops every slot, filled or not, before creating one fresh empty slot.
        removeAllViews();
        addAttachmentLayout();
        Activity activity = (Activity) ((ContextWrapper) context).getBaseContext();
        activity.invalidateOptionsMenu();
    }

    public ArrayList<File> getScreenshotFiles() {
        ArrayList<File> files = new ArrayList<>();
        for (int i = 0; i < maxCount; i++) {
            ScreenshotAttachmentLayout sal = (ScreenshotAttachmentLayout) getChildAt(i);
            if (sal == null) {
                continue;
            }
            File file = sal.getScreenShotFile();
            if (file != null) {
                files.add(file);
            }
        }
        return files;
    }

    /**
     * Fills existing children by index and adds no slots or count, so the slots must exist first,
     * e.g. initWithCount(2) creates three slots and then two files fill the first two.
     */
    public void setScreenshotFiles(ArrayList<File> files) {
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.size() && i < maxCount; i++) {
            ScreenshotAttachmentLayout sal = (ScreenshotAttachmentLayout) getChildAt(i);
            if (sal == null) {
                continue;
            }
            sal.setScreenShotFile(files.get(i));
        }
    }

    public synchronized void initWithCount(int count) {
        if (!initialized) {
            // Adds one spare empty slot unless the cap is reached, e.g. with maxCount 3 a count of
            // 2 gives 3 slots and a count of 3 gives 3 slots with no spare.
            int childCount = count < maxCount ? count + 1 : maxCount;
            for(int i = 0; i < childCount; i++) {
                addAttachmentLayout();
            }
            layoutCount = count;
            initialized = true;
        }
    }

    @Override
    public void onAttachmentChanged(ScreenshotAttachmentLayout layout, int changeCount) {
        layoutCount = layoutCount + changeCount;
        // A change of 1 means a slot was filled; any other value is handled as a removal of that
        // slot.
        if (changeCount == 1) {
            if (layoutCount < maxCount) {
                // add a new layout
                addAttachmentLayout();
            }
        } else {
            removeView(layout);
            // With maxCount 3 and all three filled there is no empty slot, so removing one (count
            // 3 to 2) must add one; at lower counts an empty slot already exists.
            if (layoutCount == maxCount - 1) {
                // add a new layout again
                addAttachmentLayout();
            }
        }
        Activity activity = (Activity) ((ContextWrapper) context).getBaseContext();
        activity.invalidateOptionsMenu();
    }

    public final void addAttachmentLayout() {
        // Inflated without a parent and then appended by addView, so new slots always go at the
        // end.
        ScreenshotAttachmentLayout sal = (ScreenshotAttachmentLayout) LayoutInflater.from(context).inflate(R.layout.miui_feedback_stub_screenshot_attachment, null);
        sal.setCallback(callback);
        sal.setOnScreenShotChangedListener(this);
        currentLayout = sal;
        addView(sal);
    }

    public void addScreenshot(File file) {
        // Requires an init method to have run so that currentLayout exists; the count then goes up
        // through the same path a slot's own change uses.
        currentLayout.setScreenShotFile(file);
        onAttachmentChanged(currentLayout, 1);
    }

}
