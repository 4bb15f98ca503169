/*
 * Reads text from an asset or any input stream as UTF-8, returning null instead of throwing when
 * reading fails. readStream copies the input line by line and closes both the reader and the
 * stream it was given. The close helpers skip null and swallow any IOException thrown by close.
 */
package app.ui.helper;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class StreamUtils {

    public static String readAsset(Context context, String assetFileName) {
        try {
            // Any exception, a missing asset included, yields null; the stream opened here is
            // closed by readStream.
            InputStream in = context.getAssets().open(assetFileName);
            return readStream(in);
        } catch (Exception ignored) {
            return null;
        }

    }

    public static String readStream(InputStream in) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        BufferedReader r = null;

        try {
            r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;

            // Each line is rewritten with println, so the result ends with the system line
            // separator even when the input had no final newline, and the input's own line endings
            // are replaced by that separator.
            while ((line = r.readLine()) != null) {
                pw.println(line);
            }

            return sw.toString();
        } catch (IOException e) {
            e.getMessage();
            return null;
        } finally {

            // The reader stays null if its construction failed, so the stream is also closed
            // directly.
            closeQuietly(r);
            closeStream(in);

            closeQuietly(pw);
            closeQuietly(sw);

        }
    }

    public static void closeQuietly(Writer w) {
        if (w != null) {
            try {
                w.close();
            } catch (IOException e) {
                e.getMessage();
            }
        }
    }

    public static void closeQuietly(Reader r) {
        if (r != null) {
            try {
                r.close();
            } catch (IOException e) {
                e.getMessage();
            }
        }
    }

    public static void closeStream(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.getMessage();
            }
        }
    }
}
