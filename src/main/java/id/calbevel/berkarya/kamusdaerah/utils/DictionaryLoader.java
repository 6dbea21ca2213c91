/*
 * Reads and measures the dictionary files in the app's private files directory and formats byte
 * counts for display. fileExists and read both take a bare file name that is resolved against
 * getFilesDir(). read loads the whole file into memory before parsing it as a single JSON object.
 */
package id.calbevel.berkarya.kamusdaerah.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The downloaded dictionaries: files named <language code>.json in the app's files directory.
 */
public class DictionaryLoader {

    public static boolean fileExists(Context context, String name) {
        return new File(context.getFilesDir(), name).exists();
    }

    /** For example 512 B, 1.5 KB, 2.0 MB. */
    public static String formatSize(long bytes) {
        // Below 1024 the count is shown whole; this also keeps log() away from zero, where it
        // would be negative infinity.
        if (bytes < 1024) {
            return bytes + " B";
        }
        // The power of 1024 that fits: 1536 gives log(1536)/log(1024) of about 1.06, so unit 1
        // ('K') and 1.5; 2097152 gives exactly 2, so 'M' and 2.0.
        int unit = (int) (Math.log(bytes) / Math.log(1024));
        // Locale.US fixes the decimal separator as a dot whatever the device language is.
        return String.format(Locale.US, "%.1f %cB", bytes / Math.pow(1024, unit), "KMGTPE".charAt(unit - 1));
    }

    public static String formatFreeSpace(Context context) {
        // Reports the usable space on the volume that holds the files directory, where downloaded
        // dictionaries are written.
        return formatSize(context.getFilesDir().getUsableSpace());
    }

    public static JSONObject read(Context context, String name) throws IOException, JSONException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(new File(context.getFilesDir(), name))) {
            byte[] buffer = new byte[8192];
            // read() returns -1 at end of stream, and for a non-empty buffer never 0, so the loop
            // stops only when the file is exhausted.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        // The whole file is decoded as UTF-8 text; a file that is not one valid JSON object throws
        // JSONException.
        return new JSONObject(bytes.toString("UTF-8"));
    }
}
