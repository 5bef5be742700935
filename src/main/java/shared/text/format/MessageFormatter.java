/*
 * Turns null into an empty string and each newline into a space, so "a\nb" becomes "a b"; carriage
 * returns are left as they are.
 */
package shared.text.format;

/**
 * Formats a message for a log line: one line, never null.
 */
public class MessageFormatter {
    public static String format(String message) {
        return message == null ? "" : message.replace('\n', ' ');
    }
}
