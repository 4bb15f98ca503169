package com.taobao.message.uikit.util;

import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

import com.taobao.android.pissarro.util.Utils;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.message.kit.util.Env;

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

    /**
     * Sizes a message's picture from the original size in info (see the other form).
     */
    public static void decideImageSize(TUrlImageView view, com.taobao.message.uikit.media.ImageInfo info) {
        decideImageSize(view, info.origWidth, info.origHeight, info.origPath, info);
    }

    /**
     * Sizes a message's picture in its bubble: it keeps its aspect ratio, its longer side at most
     * the bubble width the chat's text messages use (488 of 750 units of the screen width) and its
     * shorter side at least a quarter of that; a picture of unknown size is a square of the
     * largest side.
     */
    public static void decideImageSize(TUrlImageView view, int width, int height, String url, com.taobao.message.uikit.media.ImageInfo info) {
        int[] size = decideImageSize(view.getContext().getResources().getDisplayMetrics(), width, height);
        int w = size[0];
        int h = size[1];
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(w, h);
        } else {
            params.width = w;
            params.height = h;
        }
        view.setLayoutParams(params);
    }

    /**
     * The bubble size {width, height} of a message's picture of the given size (see above), on
     * the app's screen.
     */
    public static int[] decideImageSize(int width, int height, String url) {
        return decideImageSize(Env.getApplication().getResources().getDisplayMetrics(), width, height);
    }

    private static int[] decideImageSize(DisplayMetrics metrics, int width, int height) {
        int maxSide = metrics.widthPixels * 488 / 750;
        int minSide = maxSide / 4;
        int w = maxSide;
        int h = maxSide;
        if (width > 0 && height > 0) {
            float scale = Math.min(1f, (float) maxSide / Math.max(width, height));
            w = Math.max(minSide, Math.round(width * scale));
            h = Math.max(minSide, Math.round(height * scale));
        }
        return new int[]{w, h};
    }
}
