/*
 * Constants for the feedback module: the packages counted as system modules, and two file paths
 * inside the app's private files directory. The paths are computed once, when the class loads, so
 * AppInitializer's application must already exist by then.
 */
package core.kit.feedback.app.api.base;

import com.service.shared.common.util.AppInitializer;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;

/**
 * Where a report's draft is kept, and which modules are the system's own.
 */
public class FeedbackConfig {
    public static final Collection<String> SYSTEM_PACKAGE_LIST = Arrays.asList(
            "android", "com.android.systemui", "com.android.settings", "com.android.phone");
    public static final String DRAFT_FILE_PATH =
            new File(AppInitializer.getApplication().getFilesDir(), "feedback_draft.json").getPath();
    public static final String SYSTEM_VERSION_FILE_PATH =
            new File(AppInitializer.getApplication().getFilesDir(), "feedback_system_version").getPath();
}
