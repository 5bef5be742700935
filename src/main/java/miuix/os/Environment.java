/*
 * Extends android.os.Environment with miuiDataDir set to /data/miui/. The constructor always
 * throws InstantiationException, so only the static members can be used.
 */
package miuix.os;

import java.io.File;

public class Environment extends android.os.Environment {

    public Environment() throws InstantiationException {
        throw new InstantiationException("Cannot instantiate utility class");
    }

    public static final File miuiDataDir = new File("/data/miui/");

    static {
        new File(miuiDataDir, "apps");
        new File(miuiDataDir, "preset_apps");
        new File(miuiDataDir, "current");
    }
}
