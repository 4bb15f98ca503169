/*
 * Small stream helpers: one reads a stream fully into a byte array, the other closes a resource
 * while swallowing IOException.
 */
package app.bridge;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class IoUtils2 {

    public static byte[] readAllBytes(InputStream is) throws IOException {
        // Null input yields null. The input is read to the end in 1024-byte chunks but left open
        // for the caller to close.
        if (is == null) return null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            int n;
            byte[] buff = new byte[1024];
            while ((n = is.read(buff)) != -1) {
                baos.write(buff, 0, n);
            }
            return baos.toByteArray();
        }
        finally {
            closeQuietly(baos);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        }
        catch (IOException e) {}
    }
}
