package com.taobao.message.kit.util;

/** Urls of the CDN's resized copies of an image. */
public class ImageUrlUtil {

    private static final String THUMBNAIL_SUFFIX = "_200x200.jpg";

    /** The thumbnail url of a network image (its 200x200 copy); other paths come back as given. */
    public static String getThumbnailPath(String url) {
        if (TextUtils.isEmpty(url) || !URLUtil.isNetUrl(url) || url.endsWith(THUMBNAIL_SUFFIX)) {
            return url;
        }
        return url + THUMBNAIL_SUFFIX;
    }
}
