/*
 * Writes a Bitmap to a file as JPEG, encoding into memory first and then writing the bytes in one
 * call.
 */
package app.ui.helper;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaver {
    public static void saveJpeg(final Bitmap bitmap, final File file) throws IOException {
        saveJpeg(bitmap, file, 100);
    }

    public static void saveJpeg(final Bitmap bitmap, final File file, int quality) throws IOException {
        // Any quality outside 1..99 becomes 100, so 0, negatives and values above 100 all mean
        // full quality; 85 stays 85.
        if (quality <= 0 || quality >= 100) {
            quality = 100;
        }

        // Encoding into a byte array first means the file is opened only after the whole image has
        // been compressed.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        byte[] data = bos.toByteArray();

        // The stream is closed even if the write throws.
        FileOutputStream fos = new FileOutputStream(file);
        try {
            fos.write(data);
            fos.flush();
        } finally {
            fos.close();
        }
    }
}
