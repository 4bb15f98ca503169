/*
 * Turns combo URL strings into a deduplicated list of per-module entries, downloads a group of
 * module paths as one combo request, and splits the returned script back into per-module pieces
 * for the disk cache. parserJSModuleCombo runs first and yields host and path pairs.
 * downLoadJsData is then called once per host batch: it returns the raw script at once and hands
 * the same text to handleFileAndSave on a new thread. Cache keys written there use the same host +
 * "??" + path form that parsing builds, so later lookups can match them. Failures are reported
 * through mLoadCallbackHandler, with mDegradeUrl passed as the URL to loadError.
 */
package com.alibaba.android.prefetchx.plugin.jsmodule;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.prefetchx.plugin.jsmodule.adapter.IDiskCache;
import com.alibaba.android.prefetchx.plugin.jsmodule.adapter.INetworkRequestHandler;
import com.alibaba.android.prefetchx.plugin.jsmodule.adapter.IPFXLoadCallbackHandler;
import com.alibaba.android.prefetchx.plugin.jsmodule.module.PFXJsModule;
import com.taobao.weex.WXSDKInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSModuleParser {
    public static final String TAG = "JSModuleParser";

    public final @NonNull
    IDiskCache mDiskCache;
    public final @NonNull
    INetworkRequestHandler mNetworkHandler;
    public final @NonNull
    IPFXLoadCallbackHandler mLoadCallbackHandler;
    public WXSDKInstance mWXSDKInstance;
    public String mDegradeUrl;

    public JSModuleParser(@NonNull IDiskCache diskCache,
                   @NonNull INetworkRequestHandler networkHandler,
                   @NonNull IPFXLoadCallbackHandler callbackHandler,
                   WXSDKInstance instance,
                   String degradeUrl) {
        mDiskCache = diskCache;
        mNetworkHandler = networkHandler;
        mLoadCallbackHandler = callbackHandler;
        mWXSDKInstance = instance;
        mDegradeUrl = degradeUrl;
    }

    /**
     * Each combo is a comma-separated list whose first element carries the host, so "h??a.js,b.js"
     * gives the entries "h??a.js" and "h??b.js" with host "h". A path is skipped if it was already
     * collected or if it appears as a substring of the JS service cache text. If any combo's first
     * element has no "?" separator, the method reports a load error and returns null, so one bad
     * combo discards the whole result.
     */
    public List<PFXJsModule> parserJSModuleCombo(@NonNull List<String> jsModuleCombo){
        //解析返回值
        List<PFXJsModule> pfxJsModules = new ArrayList<PFXJsModule>();
        //存储当前组合中所有模块元素
        List<String> modules = new ArrayList<String>();

        // The JS service combo cache is read only when that switch is on; otherwise no module is
        // skipped as already cached.
        String jsserviceLocalCache ="";
        if(mDiskCache!=null&&PXJConfig.JSSERVICE_ENABLE){
            jsserviceLocalCache = mDiskCache.get("jsservice_combo_cache");
        }
        String jsservieLocalCache = jsserviceLocalCache == null ? "" :jsserviceLocalCache;

        for (int i = 0, size = jsModuleCombo.size(); i < size; i++) {
            String combo = jsModuleCombo.get(i);
            if (TextUtils.isEmpty(combo)) {
                continue;
            }
            String[] moduleArray = combo.split(",");
            int length = moduleArray.length;
            String host = "";
            for (int j = 0; j < length; j++) {
                String module = moduleArray[j];
                // Only the first element holds the host; later elements are bare paths that reuse
                // the host found here for the same combo.
                if (j == 0) {
                    //如果Combo包含第一个模块，则解析出url和第一个模块
                    String[] hostAndModule = new String[0];
                    //解析标准combo和非标准combo第一个模块
                    if (module.contains("??")) {
                        // A standard combo uses "??" and a plain query uses "?". When a path
                        // contains neither, the array stays empty and the length check below
                        // rejects it. Only index 1 is used as the path, even when the split yields
                        // more parts.
                        hostAndModule = module.split("\\?\\?");
                    } else if (module.contains("?")) {
                        hostAndModule = module.split("\\?");
                    }
                    if (hostAndModule == null || hostAndModule.length < 2) {
                        String description = "first module path parser error, module content\uff1a" + module;
                        if (mLoadCallbackHandler != null) {
                            mLoadCallbackHandler.loadError(mWXSDKInstance, mDegradeUrl, description);
                            loadErrorTrack("parse", description, "");
                        }
                        return null;
                    }
                    host = hostAndModule[0];
                    //删除重复模块头
                    if (!modules.contains(host + "??" + hostAndModule[1])) {
                        String md = host + "??" + hostAndModule[1];
                        if(!jsservieLocalCache.contains(md)){
                            modules.add(md);
                            pfxJsModules.add(PFXJsModule.create(md, "", host, hostAndModule[1]));
                        }
                    }
                } else {
                    //生成全路径
                    String md = host + "??" + moduleArray[j];
                    //如果全路径不存在列表中，则添加
                    if (!modules.contains(md)) {
                        // A skipped module is not added to the list, so the same path in a later
                        // combo is checked against the cache again, with the same result.
                        if(jsservieLocalCache.contains(md)){
                            continue;
                        }
                        modules.add(md);
                        pfxJsModules.add(PFXJsModule.create(md, "", host, moduleArray[j]));
                    }
                }
            }
        }
        return pfxJsModules;
    }

    /**
     * 完成url组合的下载
     *
     * @return 对于下载结果为空的，上层应该等待后续的异常返回，多余的不用捕获
     */
    public String downLoadJsData(final String host, final ArrayList<String> arrayList) {

        // The list is copied because the caller clears its batch list after this method returns,
        // while the background save below still iterates over these paths.
        final ArrayList<String> hostArray = new ArrayList<String>();
        hostArray.addAll(arrayList);

        // Builds host??p1,p2,...,pn; for example, host "h" with ["a.js","b.js"] gives
        // "h??a.js,b.js".
        StringBuffer sb = new StringBuffer();
        sb.append(host);
        sb.append("??");
        for (int i = 0; i < hostArray.size(); i++) {
            if (i == (hostArray.size() - 1)) {
                sb.append(hostArray.get(i));
            } else {
                sb.append(hostArray.get(i));
                sb.append(",");
            }
        }

        //生成请求实体
        INetworkRequestHandler.Request request = new INetworkRequestHandler.Request();
        request.url = sb.toString();
        final INetworkRequestHandler.Response response = mNetworkHandler.synchronouslySendNetworkRequest(request);
        // Each failure path only sends a trackLog event and returns null; the caller is left to
        // call loadError.
        if (response == null) {
            String description = "downLoadJsData fail, response is null, request url is "
                    + request.url;
            if (mLoadCallbackHandler != null) {
                loadErrorTrack("request", description, request.url);
            }
            return null;
        } else if (!TextUtils.isEmpty(response.errorMsg)) {
            String description = "downLoadJsData fail,  errorMsg : " + response.errorMsg
                    + "request url is "
                    + request.url;
            if (mLoadCallbackHandler != null) {
                loadErrorTrack("request", description, request.url);
            }
            return null;
        } else if (TextUtils.isEmpty(response.data)) {
            String description = "downLoadJsData fail, response data is empty, request url is "
                    + request.url;
            if (mLoadCallbackHandler != null) {
                loadErrorTrack("request", description, request.url);
            }
            return null;
        } else if (response!=null&&TextUtils.isEmpty(response.errorMsg)&&!TextUtils.isEmpty(response.data)) {

            //启动线程完成处理写入工作，关键时间点先返回，方便上层启动执行
            new Thread(new Runnable() {
                @Override
                public void run() {
                    handleFileAndSave(response.data, host, hostArray);
                }
            }).start();
            return response.data;
        } else {
            return "";
        }
    }

    /**
     * Reads the module id from the first argument of a define(...) call. It takes the text before
     * the first comma, cuts it at "/index", removes "define(", the quotes and "npm/", and appends
     * "/". For example, define("npm/foo/index.js",... becomes "foo/". Returns null when that first
     * part is empty.
     */
    public String getModuleName(String data) {
        String moduleName;
        String[] defineDatas = data.split(",");

        String module = defineDatas[0];
        if (TextUtils.isEmpty(module)) {
            return null;
        }
        if (module.contains("/index")) {
            defineDatas = module.split("/index");
            module = defineDatas[0];
        }
        module = module.replace("define(", "");
        // Only one quote style is stripped: double quotes when present, otherwise single quotes.
        if (module.contains("\"")) {
            module = module.replace("\"", "");
        } else if (module.contains("'")) {
            module = module.replace("'", "");
        }
        module = module.replace("npm/", "");
        moduleName = module + "/";

        return moduleName;
    }

    /**
     * Runs on the thread started by downLoadJsData. Splitting on "});define(" removes those
     * characters at each boundary, so each piece gets back what it lost: the first regains "})",
     * the last regains "define(", and middle pieces regain both. This makes each piece a complete
     * define call.
     */
    public void handleFileAndSave(String data, String host, ArrayList<String> arrayList) {
        //生成url值，写入文件

        String[] defineArray = new String[]{};
        if (!TextUtils.isEmpty(data)) {
            defineArray = data.split("\\}\\);define\\(");
        }

        int defineSize = defineArray.length;
        if (defineArray != null && defineSize > 0) {
            for (int i = 0; i < defineSize; i++) {
                StringBuffer sbData = new StringBuffer();
                sbData.append(defineArray[i]);
                //如果只有一个模块，则不用补充
                if (defineSize > 1) {
                    if (i == 0) {
                        sbData.append("})");
                    } else if (i == defineArray.length - 1) {
                        sbData.insert(0, "define(");
                    } else {
                        sbData.insert(0, "define(");
                        sbData.append("})");
                    }
                }

                String module = getModuleName(sbData.toString());
                boolean isCheckDone = false;
                //Step 1  在ZCache配置方案中找
                JSONArray jsDependenciesArray = CuberManager.getModuleMappingUrl();
                if (jsDependenciesArray != null) {
                    int length = jsDependenciesArray.length();
                    for (int index = 0; index < length; index++) {
                        JSONObject zcacheJsObject = jsDependenciesArray.optJSONObject(index);
                        String zcache_moduleName = zcacheJsObject.optString("moduleName");
                        String zcache_url = zcacheJsObject.optString("url");
                        if (zcache_moduleName.contains(module)) {
                            //直接写入mod_kit解析后的文件
                            mDiskCache.put(zcache_url, sbData.toString());
                            isCheckDone = true;
                            break;
                        }
                    }
                }

                //Step 2 在配置方案中找不到，只能利用其中组合中包含的关系来找
                if (!isCheckDone) {
                    for (String entryStr : arrayList) {
                        if (entryStr.contains(module) && !TextUtils.isEmpty(module)) {
                            String moduleKVCacheKey = host + "??" + entryStr;
                            mDiskCache.put(moduleKVCacheKey, sbData.toString());
                        }
                    }
                }
            }

        }
    }

    /**
     * Sends the type, url and description as one Prefetch_JSM_Load_Fail event; it does not call
     * loadError itself.
     */
    public void loadErrorTrack(String type, String description, String url) {
        if (mLoadCallbackHandler != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("error_type", type);
            map.put("url", url);
            map.put("description", description);
            mLoadCallbackHandler.trackLog(mWXSDKInstance, "Prefetch_JSM_Load_Fail", map);
        }
    }
}
