/*
 * Small helpers: turning an evaluateJavascript result back into plain text, naming the device
 * model, and reading a whole stream into bytes.
 */
package com.ae.portal;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Utils {

    private Utils() {
    }

    /** evaluateJavascript hands back a JSON value: a string comes quoted and escaped, a missing one as null. */
    public static String unescapeStringFromWebview(String value) {
        if (value == null) {
            // A null result becomes the text null, the same as a JSON null value gives.
            return "null";
        }
        try {
            // Parses one JSON value and prints it, so a quoted, escaped string comes back as its
            // plain text without quotes, and 42 stays 42.
            return String.valueOf(new JSONTokener(value).nextValue());
        } catch (JSONException e) {
            // Text that is not valid JSON is returned unchanged.
            return value;
        }
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static byte[] readFully(InputStream inputStream) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        try {
            while ((count = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
        } finally {
            // The stream is closed even when a read throws; all bytes are held in memory, so very
            // large streams cost that much memory.
            inputStream.close();
        }
        return output.toByteArray();
    }
}
