/*
 * Static camera helpers: one picks a supported camera size that fits a target aspect ratio and
 * pixel budget, and one creates a timestamped empty media file in the app's internal files
 * directory.
 */
package app.media.camera;

import android.content.Context;
import android.hardware.Camera;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CameraHelper {
    /**
     * Keeps sizes whose width/height ratio is within 0.1 of w/h and whose pixel count is at most
     * w*h, then picks the one whose height is closest to h; on a tie the earlier size wins, and
     * null comes back if none qualify. For example, with target 1280x720 (ratio 1.778), 1920x1080
     * is skipped for too many pixels, 960x720 (1.333) for ratio, and 1280x720 wins with a
     * difference of 0.
     */
    public static Camera.Size getOptimalSize(List<Camera.Size> sizes, int w, int h) {
        final double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) w / h;
        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        // Try to find an size match aspect ratio and size
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
                continue;
            }
            if (size.width * size.height > w * h) {
                continue;
            }
            if (Math.abs(size.height - h) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - h);
            }
        }
        return optimalSize;
    }

    /**
     * Type 1 gives IMG_<yyyyMMdd_HHmmss>.jpg and type 2 gives VID_<...>.mp4; any other type
     * returns null. A failed createNewFile is swallowed and the File is still returned, as it is
     * when a same-second call finds the name already taken.
     */
    public static File createOutputFile(int type, Context context) {
        File mediaStorageDir = context.getFilesDir();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        String timeStamp = sdf.format(new Date());
        File file = null;
        if (type == 1) {
            file = new File(mediaStorageDir.getPath() + File.separator +
                    "IMG_" + timeStamp + ".jpg");
        } else if (type == 2) {
            file = new File(mediaStorageDir.getPath() + File.separator +
                    "VID_" + timeStamp + ".mp4");
        } else {
            return null;
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
        }
        return file;
    }
}
