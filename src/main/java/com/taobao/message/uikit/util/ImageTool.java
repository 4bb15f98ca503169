package com.taobao.message.uikit.util;

import com.taobao.android.pissarro.util.Utils;

/**
 * Picture helpers of the message UI kit.
 */
public class ImageTool {

    /**
     * Rotation in degrees that the EXIF orientation of the picture at path asks for; 0 when it has
     * none or cannot be read. The reading is the photo picker's.
     */
    public static int readPictureDegree(String path) {
        return Utils.readExifInterface(path);
    }
}
