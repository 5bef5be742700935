/*
 * One shared instance joins names with commas and no spaces; for example, ["a", "b"] gives "a,b".
 */
package core.kit.feedback.app.api.base;

import android.text.TextUtils;

import java.util.List;

/**
 * Writes a list of names as one comma-separated text ("" for none).
 */
public class ListFormatter {
    public static final ListFormatter formatter = new ListFormatter();

    public String format(List<String> list) {
        return list == null ? "" : TextUtils.join(",", list);
    }
}
