package com.taobao.message.datasdk.ext.wx.utils;

import android.text.TextUtils;

/** URL helpers of the WX requests. */
public class HttpUtil {

    /** Gives a URL without scheme ("//host/..." or "host/...") the http scheme. */
    public static String checkHttpUrl(String url) {
        if (TextUtils.isEmpty(url) || url.contains("://")) {
            return url;
        }
        if (url.startsWith("//")) {
            return "http:" + url;
        }
        return "http://" + url;
    }

    /**
     * Whether the url names a GIF picture (its path ends in ".gif", any case; a query is ignored).
     */
    public static boolean isGifUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        int query = url.indexOf('?');
        String path = query < 0 ? url : url.substring(0, query);
        return path.toLowerCase().endsWith(".gif");
    }
}
