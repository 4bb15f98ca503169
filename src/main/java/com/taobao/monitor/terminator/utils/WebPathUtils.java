package com.taobao.monitor.terminator.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * The part of a url that names the page: host and path, without scheme, query or fragment, so
 * two requests for one page give one key ("https://a.com/x?id=1" gives "a.com/x").
 */
public class WebPathUtils {

    public static String getUrlPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        try {
            Uri uri = Uri.parse(url.startsWith("//") ? "http:" + url : url);
            String host = uri.getHost();
            String path = uri.getPath();
            if (host == null) {
                int cut = indexOfAny(url, '?', '#');
                return cut >= 0 ? url.substring(0, cut) : url;
            }
            return host + (path == null ? "" : path);
        } catch (Exception e) {
            return url;
        }
    }

    private static int indexOfAny(String s, char a, char b) {
        int i = s.indexOf(a);
        int j = s.indexOf(b);
        if (i < 0) {
            return j;
        }
        return j < 0 ? i : Math.min(i, j);
    }
}
