package com.taobao.message.kit.util;

import android.net.Uri;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * URL helpers of the messaging kit.
 */
public class URLUtil {

    private static final Pattern PARAM_PATTERN = Pattern.compile("\\$\\{[^\\}]*\\}");

    public static boolean isNetUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("//");
    }

    /** Fills each ${key} of the url from the bundle; keys the bundle lacks become empty. */
    public static String bindParamWith$(String url, Bundle parameters) {
        if (url == null || parameters == null) {
            return url;
        }
        Matcher matcher = PARAM_PATTERN.matcher(url);
        String result = url;
        while (matcher.find()) {
            String key = matcher.group();
            String realKey = key.substring(2, key.length() - 1);
            Object value = parameters.get(realKey);
            result = result.replace(key, value == null ? "" : String.valueOf(value));
        }
        return result;
    }

    /** Fills each ${key} of the url from the map, URL-encoding the values when asked; keys the map lacks become empty. */
    public static String bindParamWith$(String url, Map<String, Object> parameters, boolean isEncode) {
        if (url == null || parameters == null) {
            return url;
        }
        Matcher matcher = PARAM_PATTERN.matcher(url);
        String result = url;
        while (matcher.find()) {
            String key = matcher.group();
            Object value = parameters.get(key.substring(2, key.length() - 1));
            String text = value == null ? "" : String.valueOf(value);
            if (isEncode) {
                text = Uri.encode(text);
            }
            result = result.replace(key, text);
        }
        return result;
    }

    public static String getUrlWithoutParameters(String url) {
        if (url == null) {
            return null;
        }
        int index = url.indexOf('?');
        return index < 0 ? url : url.substring(0, index);
    }

    /** Splits a query string ("a=1&b=2", with or without a leading url and '?') into decoded pairs. */
    public static Map<String, String> parseQueryString(String query) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(query)) {
            return map;
        }
        int index = query.indexOf('?');
        if (index >= 0) {
            query = query.substring(index + 1);
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                map.put(key, value);
            }
        }
        return map;
    }

    public static Uri parse(String url) {
        return Uri.parse(url);
    }
}
