package com.taobao.message.bridge.weex.http;

import android.content.Context;

import java.util.Map;

/**
 * User agent of the bridge's requests: "appName/appVersion (Android sysVersion; sysModel)".
 */
public class WXHttpUtil {

    public static String assembleUserAgent(Context context, Map<String, String> config) {
        StringBuilder builder = new StringBuilder();
        String appName = config.get("appName");
        builder.append(appName == null && context != null ? context.getPackageName() : appName)
                .append('/').append(config.get("appVersion"))
                .append(" (Android ").append(config.get("sysVersion"))
                .append("; ").append(config.get("sysModel")).append(')');
        return builder.toString();
    }
}
