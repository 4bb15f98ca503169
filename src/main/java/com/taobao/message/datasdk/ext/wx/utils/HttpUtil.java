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
}
