// Stand-in for the Taobao image strategy library (com.taobao.tao.util.ImageStrategyDecider): picks the image
// URL for a view's size; with no CDN size rules here, the URL is used as given.
package com.taobao.tao.util;

public class ImageStrategyDecider {
    public static String decideUrl(String url, Integer width, Integer height, Object config) {
        return url;
    }
}
