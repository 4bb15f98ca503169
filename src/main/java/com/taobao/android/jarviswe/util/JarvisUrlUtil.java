package com.taobao.android.jarviswe.util;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * url 处理工具类
 */
public class JarvisUrlUtil {

    /**
     * Needs a non-null url; fixScheme checks for null first.
     */
    public static boolean isSchemeLessUrl(String url) {
        if (url.startsWith("//"))
            return true;
        return false;
    }

    /**
     * url补充 http: 协议头
     */
    @NonNull
    public static String fixScheme(@Nullable String url) {
        if (url != null && isSchemeLessUrl(url)) {
            url = "http:" + url;
            JarvisLog.w("JarvisUrlUtil", "url no scheme:" + url);
        }
        return url;
    }

    /**
     * 功能描述:根据url获取参数
     */
    public static String getParamFromUrl(String url, String param) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(param)) {
            return "";
        }
        url = fixScheme(url);
        Uri uri;
        try {
            uri = Uri.parse(url);
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
        // Android's Uri returns null here when the parameter is absent, unlike the empty string
        // returned for empty input.
        return uri.getQueryParameter(param);
    }

    public static Map<String, String> getParamsFromUrl(String url) {
        Map<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        url = fixScheme(url);
        Uri uri = Uri.parse(url);
        Set<String> paramSet = uri.getQueryParameterNames();
        for (String key : paramSet) {
            // For a repeated key, only its first decoded value is kept.
            String value = uri.getQueryParameter(key);
            params.put(key, value);
        }
        return params;
    }

}
