/*
 * Turns one downloaded JSON config object into a single-element JSONArray and fills in the
 * download fields. With a config URL, paths are resolved against its directory. In that case mix
 * supplies zipName and mmd5, url becomes that directory plus a separator plus zipName, and a
 * resource name becomes a furl in the same directory. Without a config URL, url and mmd5 come
 * straight from mix. Every result is marked type "py", and empty input or any parse or field error
 * returns null.
 */
package com.taobao.android.jarviswe.util;

import android.text.TextUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class JarvisConfigConvertUtil {

    public static final String TAG = "JarvisConfigConvertUtil";

    public static JSONArray convertConfig(String configJsonContent, String configUrl) {
        if (TextUtils.isEmpty(configJsonContent)) {
            return null;
        }
        JSONObject configItemJson;
        try {
            JSONObject configJson = new JSONObject(configJsonContent);
            configItemJson = configJson;
            String urlPre;
            if (!TextUtils.isEmpty(configUrl)) {
                // Keeps everything before the last slash, so "a/b/config.json" gives "a/b". A URL
                // with no slash makes substring throw and the method return null.
                urlPre = configUrl.substring(0, configUrl.lastIndexOf("/"));
                if (configItemJson.has("mix")) {
                    JSONObject mixJSONObj = configItemJson.optJSONObject("mix");
                    configItemJson.put("zipName", mixJSONObj.optString("zipName"));
                    configItemJson.put("mmd5", mixJSONObj.optString("mmd5"));
                }
                if (!TextUtils.isEmpty(urlPre)) {
                    // getString throws when zipName is absent, which also makes the method return
                    // null.
                    configItemJson.put("url", urlPre + File.separator + configItemJson.getString("zipName"));
                }
            } else {
                urlPre = null;
                if (configItemJson.has("mix")) {
                    JSONObject mixJSONObj = configItemJson.optJSONObject("mix");
                    configItemJson.put("url", mixJSONObj.optString("furl"));
                    configItemJson.put("mmd5", mixJSONObj.optString("mmd5"));
                }
            }
            configItemJson.put("type", "py");
            // resource 从 name 改为 furl 字段
            if (configItemJson.has("resource")) {
                JSONObject resoureJSon = configItemJson.optJSONObject("resource");
                if (resoureJSon != null) {
                    if (resoureJSon.has("name")) {
                        String resrouceName = resoureJSon.getString("name");
                        if (!resoureJSon.has("furl")) {
                            if (!TextUtils.isEmpty(urlPre)) {
                                resoureJSon.put("furl", urlPre + File.separator + resrouceName);
                                resoureJSon.remove("name");
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        JSONArray configArray = new JSONArray();
        configArray.put(configItemJson);
        return configArray;
    }
}
