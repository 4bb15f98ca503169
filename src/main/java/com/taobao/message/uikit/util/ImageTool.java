package com.taobao.message.uikit.util;

import com.taobao.android.pissarro.util.Utils;
import com.taobao.tao.image.ImageStrategyConfig;

/**
 * Picture helpers of the message UI kit.
 */
public class ImageTool {

    /**
     * The image strategy of the kit's pictures (avatars, thumbnails).
     */
    public static ImageStrategyConfig imageStrategyConfig = ImageStrategyConfig.newBuilderWithName("default").build();

    /**
     * Rotation in degrees that the EXIF orientation of the picture at path asks for; 0 when it has
     * none or cannot be read. The reading is the photo picker's.
     */
    public static int readPictureDegree(String path) {
        return Utils.readExifInterface(path);
    }
}
