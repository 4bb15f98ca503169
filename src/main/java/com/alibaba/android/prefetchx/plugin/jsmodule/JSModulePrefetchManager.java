/*
 * Gathers the script text for a set of JS module combos, first from Zcache and disk and then over
 * the network, and joins it into one string. A Builder holds the adapters and passes them to the
 * private constructor. doPrefetchJSModule creates a JSModuleParser for each call, parses the
 * combos, then calls fetchFromDisk and fetchFromNetwork in that order. The two fetch methods share
 * the parsed module list: fetchFromDisk sets each entry it resolves to null, and fetchFromNetwork
 * skips nulls, so only unresolved modules are downloaded. The counts, sizes and elapsed times of
 * each stage are sent through trackLog.
 */
package com.alibaba.android.prefetchx.plugin.jsmodule;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.prefetchx.plugin.jsmodule.adapter.IDiskCache;
import com.alibaba.android.prefetchx.plugin.jsmodule.adapter.IJavaScriptExecutor;
import com.alibaba.android.prefetchx.plugin.jsmodule.adapter.INetworkRequestHandler;
import com.alibaba.android.prefetchx.plugin.jsmodule.adapter.IPFXLoadCallbackHandler;
import com.alibaba.android.prefetchx.plugin.jsmodule.adapter.IZcacheHandler;
import com.alibaba.android.prefetchx.plugin.jsmodule.module.PFXJsModule;
import com.taobao.weex.WXSDKInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * JS Module prefetch manager
 * 1/ Disk Cache: Storage JS Module in disk
 * 2/ JavaScript Executor
 * 3/ Network Handler: Get expected Js Module to build combo
 * 4/ Load Callback: reports load errors and tracking logs
 * 5/ Zcache Handler: provides module data from Zcache
 */
public final class JSModulePrefetchManager {

    public static final String TAG = "JSModulePrefetchManager";

    public final @NonNull
    IDiskCache mDiskCache;

    public final @NonNull
    IJavaScriptExecutor mJSExecutor;

    public final @NonNull
    INetworkRequestHandler mNetworkHandler;

    public final @NonNull
    IZcacheHandler mZcacheHandler;

    public final @NonNull
    IPFXLoadCallbackHandler mLoadCallbackHandler;


    /**
     * Any adapter not set before build() is passed to the constructor as null, because build()
     * performs no checks.
     */
    public static class Builder {

        public IDiskCache diskCache;
        public IJavaScriptExecutor jsExecutor;
        public INetworkRequestHandler networkHandler;
        public IZcacheHandler zcacheHandler;
        public IPFXLoadCallbackHandler pfxLoadCallbackHandler;

        public Builder() {
        }

        public JSModulePrefetchManager build() {

            return new JSModulePrefetchManager(
                    jsExecutor,
                    diskCache,
                    networkHandler,
                    zcacheHandler,
                    pfxLoadCallbackHandler);
        }

        public Builder withDiskCache(@NonNull IDiskCache diskCache) {
            this.diskCache = diskCache;
            return this;
        }

        public Builder withJavaScriptExecutor(@NonNull IJavaScriptExecutor jsExecutor) {
            this.jsExecutor = jsExecutor;
            return this;
        }

        public Builder withLoadCallback(@NonNull IPFXLoadCallbackHandler pfxLoadCallbackHandler) {
            this.pfxLoadCallbackHandler = pfxLoadCallbackHandler;
            return this;
        }

        public Builder withNetworkRequestHandler(@NonNull INetworkRequestHandler networkHandler) {
            this.networkHandler = networkHandler;
            return this;
        }

        public Builder withZcacheHandler(@NonNull IZcacheHandler zcacheHandler) {
            this.zcacheHandler = zcacheHandler;
            return this;
        }
    }

    /**
     * 组合数据的获取分为3类：
     * （1）先从ZCache中获取依赖的组合
     * （2）从磁盘获取组合
     * （3）从网络获取组合
     * <p>
     * 1。创建jsModuleParse类
     * 2。解析入参的module数组，并封成组合形式
     * 3。相同host的模块组合在一个队列中
     * 4。在当前组合队列中，判断是否已存在jsService中，
     * 5。对于被ZCache劫持的lib，直接返回，存在被覆盖的可能
     * 6。其余的lib通过网路下载。
     * <p>
     * 返回值返回类型：打包好的脚本，但是没有头部
     */
    @Nullable
    public String doPrefetchJSModule(@NonNull List<String> jsModuleCombo, String controlUrl, WXSDKInstance instance) {
        // Marks the start of the whole call, used for jsm_allParsed_consume; start and end below
        // time the parsing alone.
        long startt = System.currentTimeMillis();

        if (jsModuleCombo.isEmpty()) {
            if (mLoadCallbackHandler != null) {
                mLoadCallbackHandler.loadError(instance, controlUrl, "js module is empty");
            }
            return null;
        }

        JSModuleParser parser = new JSModuleParser(mDiskCache, mNetworkHandler, mLoadCallbackHandler, instance, controlUrl);
        long start = System.currentTimeMillis();
        //解析出combo中的所有模块
        List<PFXJsModule> pfxJsModules = parser.parserJSModuleCombo(jsModuleCombo);
        //如果模块解析失败，则忽略后续的拉取流程
        if (pfxJsModules == null) {
            // The parser has already reported this failure, so nothing more is logged here.
            return null;
        }
        //如果数量大于最大预取个数，则忽略并报错
        if (pfxJsModules.size() > PXJConfig.MAX_COMBO) {
            // More parsed modules than PXJConfig.MAX_COMBO aborts the call, with both a loadError
            // and a parser fail event.
            if (mLoadCallbackHandler != null) {
                mLoadCallbackHandler.loadError(instance, controlUrl, "out of max combo count");
                Map<String, String> map = new HashMap<String, String>();
                map.put("error_type", "parser");
                map.put("url", "");
                map.put("description", "out of max combo count");
                mLoadCallbackHandler.trackLog(instance, "Prefetch_JSM_Load_Fail", map);
            }
            return null;
        }
        long end = System.currentTimeMillis();

        if (mLoadCallbackHandler != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("jsm_excuteByParsed_consume", String.valueOf(end - start));
            map.put("jsm_excuteByParsed_count", String.valueOf(pfxJsModules.size()));
            map.put("jsm_excuteByParsed_size", String.valueOf(0));
            mLoadCallbackHandler.trackLog(instance, "jsm_excuteByParsed", map);
        }

        //完成模块间的组合
        StringBuilder sb = new StringBuilder();

        // This call also nulls resolved entries in pfxJsModules, so it must run before
        // fetchFromNetwork. A null result means the disk text grew past MAX_LENGTH.
        StringBuilder source = fetchFromDisk(pfxJsModules, instance);
        if (source == null || sb.length() > PXJConfig.MAX_LENGTH) {
            if (mLoadCallbackHandler != null) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("error_type", "parse");
                map.put("url", controlUrl);
                map.put("description", "length is too large");
                mLoadCallbackHandler.trackLog(instance, "Prefetch_JSM_Load_Fail", map);
            }
            return null;
        }
        sb.append(source);


        StringBuilder networkSource = fetchFromNetwork(pfxJsModules, parser, controlUrl, instance);

        // A null result, from the length limit or from a failure in the final per-host download
        // pass, is tracked as "length is too large". The NET_ERROR marker comes from a failed
        // 40-module batch. fetchFromNetwork has already called loadError for that case, so the
        // method returns null without another event.
        if (networkSource != null && sb.length() <= PXJConfig.MAX_LENGTH) {
            //网络请求失败，退出预取流程
            if (networkSource.toString().equals("NET_ERROR")) {
                return null;
            }
            sb.append(networkSource);
        } else {
            if (mLoadCallbackHandler != null) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("error_type", "parse");
                map.put("url", controlUrl);
                map.put("description", "length is too large");
                mLoadCallbackHandler.trackLog(instance, "Prefetch_JSM_Load_Fail", map);
            }
            return null;
        }
        if (mLoadCallbackHandler != null) {
            Map<String, String> map = new HashMap<String, String>();

            map.put("jsm_allParsed_consume", String.valueOf(System.currentTimeMillis() - startt));
            map.put("jsm_allParsed_count", String.valueOf(pfxJsModules.size()));
            map.put("jsm_allParsed_size", "" + sb.length());
            mLoadCallbackHandler.trackLog(instance, "jsm_allParsed", map);
        }

        // The result is the disk text followed by the network text, with each piece ended by ";".
        return sb.toString();
    }

    /**
     * 从磁盘中读取数据
     *
     * @return 为空 代表超出最大长度
     */
    public StringBuilder fetchFromDisk(List<PFXJsModule> pfxJsModules, WXSDKInstance wxsdkInstance) {
        // For each module, Zcache is checked before the disk cache, both keyed by baseUrl, and a
        // Zcache hit is also stored on the module's data field.
        long startTime = System.currentTimeMillis();
        int count = 0;
        StringBuilder tmpSB = new StringBuilder();
        for (int i = 0, size = pfxJsModules.size(); i < size; i++) {
            PFXJsModule pfxJsModule = pfxJsModules.get(i);
            if (mZcacheHandler.getModuleData(pfxJsModule.baseUrl) != null) {
                pfxJsModule.data = mZcacheHandler.getModuleData(pfxJsModule.baseUrl);
                //如果字符串大于最大溢出，直接返回为空
                if (tmpSB.length() > PXJConfig.MAX_LENGTH) {
                    // The limit is checked before appending, so the result can exceed MAX_LENGTH
                    // by the last piece added; null comes only when the text is already past the
                    // limit and another hit is found.
                    return null;
                } else {
                    tmpSB.append(pfxJsModule.data).append(";");
                }
                //成功的模块移除队列
                pfxJsModules.set(i, null);
                count += 1;
                continue;
            }
            //如果磁盘存在，则读取
            if (mDiskCache.containObjectFortKey(pfxJsModule.baseUrl)) {
                String result = mDiskCache.get(pfxJsModule.baseUrl);
                //如果字符串大于最大溢出，直接返回为空
                if (tmpSB.length() > PXJConfig.MAX_LENGTH) {
                    return null;
                } else {
                    tmpSB.append(result).append(";");
                }
                //成功的模块移除队列
                pfxJsModules.set(i, null);
                count += 1;
            }

        }
        // count covers Zcache and disk hits together.
        if (mLoadCallbackHandler != null) {
            Map<String, String> map = new HashMap<>();
            map.put("jsm_fetchFromDisk_consume", String.valueOf(System.currentTimeMillis() - startTime));
            map.put("jsm_fetchFromDisk_count", String.valueOf(count));
            map.put("jsm_fetchFromDisk_size", "" + tmpSB.length());
            mLoadCallbackHandler.trackLog(wxsdkInstance, "jsm_fetchFromDisk", map);
        }
        return tmpSB;
    }

    /**
     * 从网络中拉去数据
     *
     * @return 为空 代表超出最大长度或下载失败
     */
    public StringBuilder fetchFromNetwork(List<PFXJsModule> pfxJsModules, JSModuleParser parser, String controlUrl, WXSDKInstance instance) {
        // Groups the remaining modules by host. When one host's list reaches 40 paths, it is
        // downloaded at once and cleared; leftovers for each host are downloaded afterwards. For
        // example, 40 unresolved modules on host h give one request at the 40th module, and the
        // emptied list is then skipped in the final pass.
        long startTime = System.currentTimeMillis();
        StringBuilder tmpSB = new StringBuilder();
        HashMap<String, ArrayList<String>> combo_map = new HashMap<String, ArrayList<String>>();
        int count = 0;
        for (int i = 0, size = pfxJsModules.size(); i < size; i++) {
            PFXJsModule pfxJsModule = pfxJsModules.get(i);
            if (pfxJsModule == null) {
                continue;
            }
            ArrayList<String> combo_modules = combo_map.get(pfxJsModule.host);
            if (combo_modules == null) {
                combo_modules = new ArrayList<String>();
                combo_map.put(pfxJsModule.host, combo_modules);
            }
            combo_modules.add(pfxJsModule.modulePath);
            count += 1;
            //如果要预取的模块大于最大的combo数，则分多个进行
            if (combo_modules.size() == 40) {
                //完成一次下载后，重置map的list
                String modulestr = parser.downLoadJsData(pfxJsModule.host, combo_modules);
                // A failed batch returns the NET_ERROR marker rather than null, so
                // doPrefetchJSModule can tell it apart from the length limit.
                if (TextUtils.isEmpty(modulestr)) {
                    if (mLoadCallbackHandler != null) {
                        mLoadCallbackHandler.loadError(instance, controlUrl, "response error");
                    }
                    return new StringBuilder().append("NET_ERROR");
                } else {
                    if (tmpSB.length() > PXJConfig.MAX_LENGTH) {
                        return null;
                    } else {
                        tmpSB.append(modulestr).append(";");
                    }
                }
                //如果请求回来不为空，则清除combo队列
                combo_modules.clear();
            }
        }

        // HashMap iteration order is unspecified, so hosts are fetched and joined in no fixed
        // order relative to the input.
        Set<String> keySet = combo_map.keySet();
        for (String key : keySet) {
            ArrayList<String> combo_modules = combo_map.get(key);
            if (combo_modules == null || combo_modules.size() <= 0) {
                continue;
            }
            String modulestr = parser.downLoadJsData(key, combo_modules);
            // Here a failure returns null after this loadError, and the caller then tracks it as a
            // length error.
            if (TextUtils.isEmpty(modulestr)) {
                if (mLoadCallbackHandler != null) {
                    mLoadCallbackHandler.loadError(instance, controlUrl, "response error");
                }
                return null;
            } else {
                if (tmpSB.length() > PXJConfig.MAX_LENGTH) {
                    return null;
                } else {
                    tmpSB.append(modulestr).append(";");
                }
            }

        }
        // count is the number of modules queued for download, not the number of successful
        // requests.
        if (mLoadCallbackHandler != null) {
            Map<String, String> map = new HashMap<>();
            map.put("jsm_fetchFromNetwork_consume", String.valueOf(System.currentTimeMillis() - startTime));
            map.put("jsm_fetchFromNetwork_count", String.valueOf(count));
            map.put("jsm_fetchFromNetwork_size", ("" + tmpSB.length()));
            mLoadCallbackHandler.trackLog(instance, "jsm_fetchFromNetwork", map);
        }

        return tmpSB;

    }

    /**
     * Reachable only through Builder.build().
     */
    private JSModulePrefetchManager(@NonNull IJavaScriptExecutor JSExecutor,
                                    @NonNull IDiskCache diskCache,
                                    @NonNull INetworkRequestHandler networkHandler,
                                    @NonNull IZcacheHandler zcacheHandler,
                                    @NonNull IPFXLoadCallbackHandler callbackHandler) {

        mJSExecutor = JSExecutor;
        mDiskCache = diskCache;
        mNetworkHandler = networkHandler;
        mZcacheHandler = zcacheHandler;
        mLoadCallbackHandler = callbackHandler;
    }
}
