/*
 * Rewrites a downloaded page script before Weex runs it. preParserForJsModule finds a
 * caller-supplied marker, takes the header text between the next two "//==params==\n" lines, and
 * passes it to getReplaceStr. getReplaceStr reads a degrade URL and a "|"-separated module list
 * from that header and asks a new WXPrefetchJSModule for replacement text. The response body is
 * then rebuilt with that text in place of the marked section. Rejections go to the load callback
 * from JSModuleInitializer and to loadErrorTrack, and parse and append timings are sent as track
 * events.
 */
package com.alibaba.android.prefetchx.plugin.jsmodule;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.prefetchx.plugin.jsmodule.adapter.IPFXLoadCallbackHandler;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PXJsmodulePreHandler {
    public static final String TAG = "PXJsmodulePreHandler";

    /**
     * Expects the degrade URL on the first header line and the module list on the second:
     * "//degradeUrl=U\n//modules=a|b" yields degradeUrl "U" and modules [a, b]. Each rejection
     * returns null, after being reported when a callback exists.
     */
    public static String getReplaceStr(String originJs, WXSDKInstance mWXSDKInstance) {
        IPFXLoadCallbackHandler callbackHandler = JSModuleInitializer.getInstance().getLoadCallbackFactory().createLoadCallback();
        long preParserTime = System.currentTimeMillis();
        String[] split = originJs.split("\n");
        String degradeUrl = split[0].replace("//degradeUrl=", "");
        if (!PXJConfig.JSMODULE_ENABLE) {
            if (callbackHandler != null) {
                callbackHandler.loadError(mWXSDKInstance, degradeUrl, "JSMODULE_ENABLE is false");
                loadErrorTrack(callbackHandler, mWXSDKInstance, "parse", "JSMODULE_ENABLE is false", "");
            }
            return null;
        }
        if (Build.VERSION.SDK_INT < PXJConfig.SYSTEM_VERSION) {
            if (callbackHandler != null) {
                callbackHandler.loadError(mWXSDKInstance, degradeUrl, "Requires version higher than 6.0");
                loadErrorTrack(callbackHandler, mWXSDKInstance, "parse", "Requires version higher than 6.0", "");
            }
            return null;
        }
        split[1] = split[1].replace("//modules=", "");
        // The bar is escaped because split takes a regular expression.
        String[] moduleNameList = split[1].split("\\|");
        // An empty modules line splits into a single empty string, which is treated as naming no
        // modules.
        if (moduleNameList == null || (moduleNameList.length == 1 && TextUtils.isEmpty(moduleNameList[0]))) {
            if (callbackHandler != null) {
                callbackHandler.loadError(mWXSDKInstance, degradeUrl, "modules is null");
                loadErrorTrack(callbackHandler, mWXSDKInstance, "parse", "modules is null", "");
            }
            return null;
        }
        List<String> moduleArray = new ArrayList<String>();

        for (int i = 0; i < moduleNameList.length; i++) {
            moduleArray.add(moduleNameList[i]);
        }
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("degradeUrl", degradeUrl);
        param.put("modules", moduleArray);
        //生成线上埋点
        if (callbackHandler != null) {
            Map<String, String> mTrackParams = new HashMap<>();
            // Measures only the header parsing since preParserTime; the count and size entries are
            // sent as 0.
            mTrackParams.put("jsm_preParser_consume", String.valueOf(System.currentTimeMillis() - preParserTime));
            mTrackParams.put("jsm_preParser_count", String.valueOf(0));
            mTrackParams.put("jsm_preParser_size", String.valueOf(0));
            callbackHandler.trackLog(mWXSDKInstance, "jsm_preParser", mTrackParams);
        }

        WXPrefetchJSModule prefetchJSModule = new WXPrefetchJSModule();
        prefetchJSModule.mWXSDKInstance = mWXSDKInstance;
        // The text comes from the prefetch manager, and a null result there is passed on to the
        // caller.
        String replaceStr = prefetchJSModule.prefetchJS(param);
        return replaceStr;
    }

    /**
     * 异常埋点
     *
     * @param errorType
     * @param desc
     */
    public static void loadErrorTrack(IPFXLoadCallbackHandler callbackHandler, WXSDKInstance mWXSDKInstance, String errorType, String desc, String url) {
        if (callbackHandler != null) {
            Map<String, String> pageInfo = new HashMap<>();
            pageInfo.put("error_type", errorType);
            //url 单独传
            pageInfo.put("url", url);
            pageInfo.put("description", desc);
            callbackHandler.trackLog(mWXSDKInstance, "Prefetch_JSM_Load_Fail", pageInfo);
        }

    }

    /**
     * page.js 预处理
     */
    public static WXResponse preParserForJsModule(WXRequest request, WXResponse response, String prexStr) {
        //不合法过滤
        if (response == null || response.originalData == null || response.originalData.length <= 0 || TextUtils.isEmpty(prexStr)) {
            return response;
        }
        long allTime = System.currentTimeMillis();
        String js = new String(response.originalData);
        int modulesIndex = js.indexOf(prexStr);
        if (modulesIndex < 0) {
            return response;
        }
        // The header lies between the first two "//==params==\n" lines after the marker; if either
        // is missing, the response is returned unchanged.
        int paramsStartIndex = js.indexOf("//==params==\n", modulesIndex);
        if (paramsStartIndex < 0) {
            return response;
        }
        int paramsEndIndex = 0;
        paramsStartIndex += "//==params==\n".length();
        paramsEndIndex = js.indexOf("//==params==\n", paramsStartIndex);
        if (paramsEndIndex < 0) {
            return response;
        }
        String params = "";
        if (paramsEndIndex > paramsStartIndex) {
            params = js.substring(paramsStartIndex, paramsEndIndex);
            if (params != null && params.length() > 0) {
                // The instance is looked up by the request's instance id; if none is found,
                // prefetchJS inside getReplaceStr returns null, and so does this method.
                WXSDKInstance mWXSDKInstance = WXSDKManager.getInstance().getAllInstanceMap().get(request.instanceId);
                IPFXLoadCallbackHandler callbackHandler2 = JSModuleInitializer.getInstance().getLoadCallbackFactory().createLoadCallback();

                // prexStr is used as a regular expression, and the body is expected to hold the
                // marker twice: "A" + M + header + M + "B" splits into ["A", header part, "B"].
                String[] split = js.split(prexStr);
                String replaceStr = getReplaceStr(params, mWXSDKInstance);
                if (TextUtils.isEmpty(replaceStr)) {
                    // Null, not the original response, is returned when no replacement text was
                    // produced.
                    return null;
                }
                long appendTime = System.currentTimeMillis();
                StringBuilder sb = new StringBuilder();
                // Keeps the text before the first marker and after the second, and drops both
                // markers and everything between them.
                sb.append(split[0]).append(replaceStr).append(split[2]);
                //生成线上埋点
                if (callbackHandler2 != null) {
                    Map<String, String> mTrackParams2 = new HashMap<>();
                    mTrackParams2.put("jsm_strAppend_consume", String.valueOf(System.currentTimeMillis() - appendTime));
                    mTrackParams2.put("jsm_strAppend_count", String.valueOf(0));
                    mTrackParams2.put("jsm_strAppend_size", String.valueOf(0));
                    callbackHandler2.trackLog(mWXSDKInstance, "jsm_strAppend", mTrackParams2);
                }
                // Encodes with the platform default charset, as the decoding above did.
                response.originalData = sb.toString().getBytes();
                //生成线上埋点
                if (callbackHandler2 != null) {
                    Map<String, String> mTrackParams2 = new HashMap<>();
                    mTrackParams2.put("jsm_all_consume", String.valueOf(System.currentTimeMillis() - allTime));
                    mTrackParams2.put("jsm_all_count", String.valueOf(0));
                    mTrackParams2.put("jsm_all_size", String.valueOf(0));
                    callbackHandler2.trackLog(mWXSDKInstance, "jsm_all", mTrackParams2);
                }
            }
        }

        return response;
    }

    /**
     * Reads module names from a bracketed list instead of a header. For "x(['a', 'b']});" it
     * splits after the first "[" and again on "',", then strips quotes, "]", "});", newlines and
     * spaces, which gives [a, b]. The degrade URL is passed as an empty string, and nothing is
     * reported to the load callback.
     */
    public String getReplaceStrWithRequire(String originJs, WXSDKInstance mWXSDKInstance) {
        String[] arr = originJs.split("\\[");
        arr = arr[1].split("',");
        List<String> mTemp = new ArrayList<>();
        for (String s : arr) {
            String name = s.replace("'", "").replace("]", "").replace("});", "").replace("\n", "").replace(" ", "");
            mTemp.add(name);
        }


        Map<String, Object> param = new HashMap<String, Object>();
        param.put("degradeUrl", "");
        param.put("modules", mTemp);

        WXPrefetchJSModule prefetchJSModule = new WXPrefetchJSModule();
        prefetchJSModule.mWXSDKInstance = mWXSDKInstance;
        String replaceStr = prefetchJSModule.prefetchJS(param);
        return replaceStr;
    }
}
