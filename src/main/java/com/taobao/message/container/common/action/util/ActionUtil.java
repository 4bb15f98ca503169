package com.taobao.message.container.common.action.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Keys and data of action URIs such as "mdc://scope/method?key=value": the key is the URI
 * without its query, the data its query parameters.
 */
public final class ActionUtil {

    private ActionUtil() {
    }

    public static String getKey(String scheme, String scope, String method) {
        return scheme + "://" + scope + "/" + method;
    }

    public static String getKey(Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = uri.getPath();
        if (path != null && path.startsWith("/")) {
            path = path.substring(1);
        }
        return getKey(uri.getScheme(), uri.getAuthority(), path);
    }

    public static Map<String, Object> getData(Uri uri) {
        Map<String, Object> data = new HashMap<>();
        if (uri != null && uri.isHierarchical()) {
            Set<String> names = uri.getQueryParameterNames();
            for (String name : names) {
                if (!TextUtils.isEmpty(name)) {
                    data.put(name, uri.getQueryParameter(name));
                }
            }
        }
        return data;
    }
}
