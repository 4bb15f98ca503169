/*
 * Builds one JavaScript string from a response's "dependencies" array, taken in array order.
 * Inline "code" entries are appended as they are. For "url" entries, the pipe-separated file list
 * is passed to WXPrefetchJSModule and the returned body is appended. Failures and timing go to the
 * load-callback handler from JSModuleInitializer, which must already be initialized because its
 * getter throws otherwise. Null is returned when the feature is off, the input is missing or
 * empty, a fetch returns null, or the length limit is hit; handling a "url" entry also resets
 * CuberManager's mapping URLs.
 */
package com.alibaba.android.prefetchx.plugin.jsmodule;

import android.text.TextUtils;

import com.alibaba.android.prefetchx.plugin.jsmodule.adapter.IPFXLoadCallbackHandler;
import com.taobao.weex.WXSDKInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * {
 *     "dependencies": [
 *         {
 *             "contentType": "code",
 *             "content": "var globalServicePlugin = {\"moduleName\":\"@bee/mtopv2\",\"base\":\"mtopjsbridge\",\"methods\":[\"request\"]};"
 *         },
 *         {
 *             "contentType": "url",
 *             "content":  "wx-1.js|wx-2.js|wx-3.js"
 *         }
 *     ]
 * }
 */
public class CuberPreParser {

    public static final String TAG = "CuberPreParser";

    /**
     * Does nothing when adapter is null. Otherwise it sends one "Prefetch_JSM_Load_Fail" event
     * whose properties hold the error type, the requested url and the description.
     */
    public static void loadErrorTrack(IPFXLoadCallbackHandler adapter, WXSDKInstance wxsdkInstance, String type, String description, String szJSM) {
        if (adapter != null) {
            Map<String, String> properties = new HashMap<String, String>();
            properties.put("error_type", type);
            properties.put("url", szJSM);//请求的文件url
            properties.put("description", description);//错误信息
            //上报监控日志
            adapter.trackLog(wxsdkInstance, "Prefetch_JSM_Load_Fail", properties);
        }
    }

    public static String parserWithModuleResponse(String szJSM, JSONObject jsonObject, WXSDKInstance mWXSDKInstance) {
        // This is fetched before any other check, so the whole method throws a RuntimeException if
        // JSModuleInitializer.init has not run.
        IPFXLoadCallbackHandler adapter = JSModuleInitializer.getInstance().getLoadCallbackFactory().createLoadCallback();
        // When disabled, it reports a parse error and returns null without reading jsonObject.
        if (!PXJConfig.JSMODULE_ENABLE) {
            if (adapter != null) {
                loadErrorTrack(adapter, mWXSDKInstance, "parse", "JSMODULE_ENABLE is false", szJSM);
            }
            return null;
        }
        long timeStart = System.currentTimeMillis();

        long count = 0;

        // A null input returns null without reporting anything.
        if (jsonObject == null)
            return null;
        JSONArray dependencies = jsonObject.optJSONArray("dependencies");
        // A missing or empty array gives null, not an empty string.
        if (dependencies == null || dependencies.length() <= 0) return null;
        StringBuilder sb = new StringBuilder();
        for (int i = 0, length = dependencies.length(); i < length; i++) {
            JSONObject dep = (JSONObject) dependencies.opt(i);//依赖内嵌的类型
            if (dep == null) {
                continue;
            }
            // Entries with no contentType are skipped, and so are entries whose type is neither
            // "code" nor "url", since they match neither branch.
            if (TextUtils.isEmpty(dep.optString("contentType"))) {
                continue;
            }
            if ("code".equals(dep.optString("contentType"))) {
                // The limit is checked against the text gathered before this append. With a limit
                // of 100 and 90 characters so far, a 50-character content is still appended,
                // giving 140, and only the next code or url entry fails.
                if (sb.length() > PXJConfig.MAX_LENGTH) { //数据超过 MAX_LENGTH 时返回
                    loadErrorTrack(adapter, mWXSDKInstance, "parse", "length is too large", szJSM);
                    return null;
                }
                sb.append(dep.optString("content"));
                count++;
            } else if ("url".equals(dep.optString("contentType"))) {
                JSONArray moduleMappingUrl = dep.optJSONArray("moduleMappingUrl");
                // The mapping is cleared first, so a url entry without moduleMappingUrl leaves it
                // null. With several url entries, the last one wins.
                CuberManager.unRegisterModuleMappingUrl();
                if (moduleMappingUrl != null) {
                    CuberManager.registerModuleMappingUrl(moduleMappingUrl);
                }
                String content = dep.optString("content");
                if (!TextUtils.isEmpty(content)) {
                    // Splits on a literal pipe: "wx-1.js|wx-2.js|wx-3.js" gives three names, and
                    // "a||b" keeps an empty middle name. Trailing empty pieces are dropped by
                    // String.split.
                    String[] urlArrays = content.split("\\|");
                    int arrayLength = urlArrays.length;
                    ArrayList<String> urlList = new ArrayList<>();
                    for (int j = 0; j < arrayLength; j++) {
                        urlList.add(urlArrays[j]);
                    }
                    // A content of only pipes, such as "|", splits to an empty array, so this
                    // check skips the fetch.
                    if (urlList.size() > 0) {
                        Map<String, Object> jsserviceMap = new HashMap<>();
                        jsserviceMap.put("degradeUrl", szJSM);
                        jsserviceMap.put("modules", urlList);
                        WXPrefetchJSModule prefetchJSModule = new WXPrefetchJSModule();
                        // The field is set on a fresh module object so the fetch runs with this
                        // page's Weex instance.
                        prefetchJSModule.mWXSDKInstance = mWXSDKInstance;
                        String body = prefetchJSModule.prefetchJS(jsserviceMap);
                        // A null body aborts the whole parse and discards the text built from
                        // earlier entries; nothing is reported here.
                        if (body == null) {
                            return null;
                        } else {
                            if (sb.length() > PXJConfig.MAX_LENGTH) { //数据超过 MAX_LENGTH 时返回
                                loadErrorTrack(adapter, mWXSDKInstance, "parse", "length is too large", szJSM);
                                return null;
                            }
                            sb.append(body);
                            count++;
                        }
                    }
                }
            }
        }
        // On success, reports the elapsed milliseconds, the count and the result length in
        // characters.
        if (adapter != null) {
            Map<String, String> props = new HashMap<String, String>();
            props.put("jsm_mtop_parser_consume", String.valueOf(System.currentTimeMillis() - timeStart));
            // count is the number of dependencies whose content was appended to the result.
            props.put("jsm_mtop_parser_count", String.valueOf(count));
            props.put("jsm_mtop_parser_size", String.valueOf(sb.length()));
            //上报jsm数据
            adapter.trackLog(mWXSDKInstance, "jsm_mtop_parser", props);
        }
        // This can be an empty string when every entry was skipped.
        return sb.toString();
    }

}
