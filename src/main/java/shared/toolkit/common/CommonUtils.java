/*
 * Static helpers with no shared state: sha256 hashes text, queryPath looks up the file path column
 * of a content query, and resolvePath copies a uri's content into the cache directory and returns
 * the copy's path. The two path helpers answer null instead of throwing when the provider or the
 * stream fails.
 */
package shared.toolkit.common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes and the file paths behind content uris.
 */
public class CommonUtils {
    /** The SHA-256 of the text as lower-case hex; null for null. */
    public static String sha256(String text) {
        if (text == null) {
            return null;
        }
        try {
            // The text is encoded as UTF-8 before hashing, so the same string gives the same hash
            // on every device.
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // %02x writes each byte as two lower-case hex digits without a sign: byte -1
                // becomes "ff", and the 32-byte digest gives 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support SHA-256, so this is not expected; it is rethrown
            // unchecked so callers need no try.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The file path (the _data column) of the first row the query finds, or of the row whose display
     * name is fileName when one is given; null when none.
     */
    public static String queryPath(Context context, Uri uri, String selection, String[] selectionArgs, String fileName) {
        if (uri == null) {
            return null;
        }
        // Column 0 is the file path and column 1 the display name, matching the getString indexes
        // below.
        String[] columns = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME};
        try (Cursor cursor = context.getContentResolver().query(uri, columns, selection, selectionArgs, null)) {
            // A null cursor counts as no rows.
            while (cursor != null && cursor.moveToNext()) {
                // With fileName null the first row wins; otherwise rows are scanned until the
                // display name equals fileName exactly, case included.
                if (fileName == null || fileName.equals(cursor.getString(1))) {
                    return cursor.getString(0);
                }
            }
        } catch (RuntimeException e) {
            // Provider errors, such as a missing column or refused access, end as null, the same
            // as no match.
            return null;
        }
        return null;
    }

    /** Copies the uri's content into the app's cache and answers the copy's path; null when unreadable. */
    public static String resolvePath(Context context, Uri uri) {
        // The name joins the absolute hash of the whole uri with its last path segment, so the
        // same uri always writes to the same file and replaces an earlier copy.
        File copy = new File(context.getCacheDir(), "attachment_" + Math.abs(uri.toString().hashCode())
                + "_" + uri.getLastPathSegment());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            // A provider that gives no stream yields null.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            // Copies 8 KB at a time until read returns -1 at the end of the stream.
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            return copy.getPath();
        } catch (IOException | RuntimeException e) {
            // I/O and provider failures both give null.
            return null;
        }
    }
}
