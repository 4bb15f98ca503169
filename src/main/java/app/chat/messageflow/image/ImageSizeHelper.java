package app.chat.messageflow.image;

import com.taobao.message.uikit.media.image.ImageInfo;
import com.taobao.message.uikit.util.ImageTool;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * Sizes an image message's picture in its bubble, as the message UI kit does
 * (ImageTool.decideImageSize).
 */
public class ImageSizeHelper {

    public static void fitImageInfo(TUrlImageView view, ImageInfo info) {
        ImageTool.decideImageSize(view, info);
    }

    public static void fitImageSize(TUrlImageView view, int width, int height, String url, ImageInfo info) {
        ImageTool.decideImageSize(view, width, height, url, info);
    }
}
