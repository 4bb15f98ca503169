/*
 * Connects a Weex instance to a JSModulePrefetchManager. prefetchJS checks the options map and the
 * instance, builds the manager on first use from the JSModuleInitializer factories, keeps the
 * string module names from "modules", and passes them with the optional degrade URL to
 * doPrefetchJSModule. mWXSDKInstance must be set with a non-empty instance id before the call, or
 * the result is null. Empty options or no usable module names also give null.
 */
package com.alibaba.android.prefetchx.plugin.jsmodule;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class WXPrefetchJSModule{
    public WXSDKInstance mWXSDKInstance;
    /**
     * Created on the first prefetchJS call and reused after that. It stays bound to the instance
     * id it was built with, even if mWXSDKInstance is replaced later.
     */
    public JSModulePrefetchManager mJSModulePrefetchManager;

    /**
     * Each factory is asked once per manager, and only the script executor is tied to the instance
     * id.
     */
    private JSModulePrefetchManager createPrefetchManager(@NonNull String instanceId) {
        JSModuleInitializer.JavaScriptExecutorFactory jsExecutorFactory = JSModuleInitializer.getInstance().getJSExecutorFactory();
        JSModuleInitializer.DiskCacheFactory diskCacheFactory = JSModuleInitializer.getInstance().getDiskCacheFactory();
        JSModuleInitializer.NetworkRequestHandlerFactory networkHandlerFactory = JSModuleInitializer.getInstance().getNetworkHandlerFactory();
        JSModuleInitializer.ZcacheHandlerFactory zcacheHandlerFactory = JSModuleInitializer.getInstance().getZcacheHandlerFactory();
        JSModuleInitializer.LoadCallBackFactory loadCallbackFactory = JSModuleInitializer.getInstance().getLoadCallbackFactory();
        return new JSModulePrefetchManager.Builder()
                .withJavaScriptExecutor(jsExecutorFactory.createScriptExecutor(instanceId))
                .withDiskCache(diskCacheFactory.createDiskCache())
                .withNetworkRequestHandler(networkHandlerFactory.createNetworkHandler())
                .withZcacheHandler(zcacheHandlerFactory.createZcacheHandler())
                .withLoadCallback(loadCallbackFactory.createLoadCallback())
                .build();
    }

    /**
     * Keeps only the String entries of a List, in order: ["a", 3, null, "b"] gives ["a", "b"]. A
     * missing or non-List value gives an empty list, and the result cannot be modified.
     */
    @NonNull
    private List<String> resolveJSModuleArrayFrom(@NonNull Map<String, Object> options) {
        final Object jsModules = options.get("modules");
        if (jsModules == null) {
            return Collections.emptyList();
        }

        if (jsModules instanceof List) {
            final List origin = (List) jsModules;
            final List<String> modules = new ArrayList<>(origin.size());
            for (Object sub : origin) {
                if (sub instanceof String) {
                    modules.add((String) sub);
                }
            }

            return Collections.unmodifiableList(modules);
        }

        return Collections.emptyList();
    }

    /*PUBLIC*/

    @JSMethod(uiThread = false)
    @Nullable
    public String prefetchJS(@Nullable Map<String, Object> options) {
        if (options == null || options.isEmpty()) {
            return null;
        }

        if (mWXSDKInstance == null || TextUtils.isEmpty(mWXSDKInstance.getInstanceId())) {
            return null;
        }

        if (mJSModulePrefetchManager == null) {
            mJSModulePrefetchManager = createPrefetchManager(mWXSDKInstance.getInstanceId());
        }

        final List<String> jsModules = resolveJSModuleArrayFrom(options);
        if (!jsModules.isEmpty()) {
            // A missing "degradeUrl" is passed as a null reference, not as the string "null".
            final Object degradeUrl = options.get("degradeUrl");
            return mJSModulePrefetchManager.doPrefetchJSModule(jsModules, degradeUrl == null ? null : String.valueOf(degradeUrl),mWXSDKInstance);
        }
        return null;
    }


}
