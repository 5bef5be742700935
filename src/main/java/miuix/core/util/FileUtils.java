/*
 * Holder that cannot be instantiated; its static initializer compiles a path-character pattern and
 * discards it.
 */
package miuix.core.util;

import java.util.regex.Pattern;

public class FileUtils {

    static {
        Pattern.compile("[\\w%+,./=_-]+");
    }

    public FileUtils() throws InstantiationException {
        super();
        throw new InstantiationException("Cannot instantiate utility class");
    }
}
