package com.taobao.message.uikit.util;

import android.media.ExifInterface;

import com.taobao.message.kit.util.MessageLog;

/**
 * Picture helpers of the message UI kit.
 */
public class ImageTool {
    private static final String TAG = "ImageTool";

    /**
     * Rotation in degrees that the EXIF orientation of the picture at path asks for; 0 when it has
     * none or cannot be read.
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            MessageLog.e(TAG, "readPictureDegree fail: " + path + " " + e);
            return 0;
        }
    }
}
