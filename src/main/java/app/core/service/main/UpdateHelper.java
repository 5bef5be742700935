/*
 * Rebuilds the label of the feedback shortcut from the string resource, so it follows the current
 * locale; all other dynamic shortcuts are left as they are.
 */
package app.core.service.main;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.miui.miservice.R;

import java.util.ArrayList;
import java.util.List;

/**
 * After a language change, the app's launcher shortcuts get their labels in the new language.
 */
public class UpdateHelper {
    /**
     * Must match the id under which the feedback shortcut was published as a dynamic shortcut;
     * only a shortcut with this id is relabeled.
     */
    static final String SHORTCUT_SUBMIT_FEEDBACK = "id_submit_feedback";
    private final Context context;

    public UpdateHelper(Context context) {
        this.context = context;
    }

    public void show() {
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        List<ShortcutInfo> relabeled = new ArrayList<>();
        for (ShortcutInfo shortcut : manager.getDynamicShortcuts()) {
            if (SHORTCUT_SUBMIT_FEEDBACK.equals(shortcut.getId())) {
                // The rebuilt ShortcutInfo carries only the id and the new short label.
                relabeled.add(new ShortcutInfo.Builder(context, shortcut.getId())
                        .setShortLabel(context.getString(R.string.miui_feedback_main_start_submit)).build());
            }
        }
        // When no dynamic shortcut has the feedback id, the list is empty and nothing changes.
        manager.updateShortcuts(relabeled);
    }
}
