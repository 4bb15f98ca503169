/*
 * Saves a bitmap as a PNG under the app's cache directory and returns its absolute path; any
 * IOException, including a failed compress, is logged and rethrown as WriteDataToFileException.
 */
package photo.task.file;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.wireless.exception.WriteDataToFileException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import lnn.util.LogUtil;

public class PhotoTaskFileUtil {
    public static String TAG = "PhotoTaskFileUtil";

    public static String saveBitmapToCache(Context context, String fileName, Bitmap bitmap) throws WriteDataToFileException {
        File file = new File(context.getCacheDir(), fileName);
        FileOutputStream fileOutputStream = null;
        try {
            // createNewFile returns false for an existing file; the stream below then truncates
            // and overwrites it.
            file.createNewFile();
            fileOutputStream = new FileOutputStream(file);
            // PNG is lossless, so quality 100 is ignored; a false return becomes an IOException to
            // share the catch path.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
                throw new IOException("Bitmap compression failed for " + fileName);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtil.i(TAG, e.getLocalizedMessage());
            throw new WriteDataToFileException(e);
        } finally {
            // the stream is still null when the file could not be created or opened
            if (fileOutputStream != null) {
                try {
                    // Runs after a return or a throw; close errors are only logged.
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (IOException e) {
                    LogUtil.i(TAG, e.getLocalizedMessage());
                }
            }
        }
    }
}
