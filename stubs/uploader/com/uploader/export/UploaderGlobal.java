// Stand-in for the Alibaba uploader SDK (com.uploader.export.UploaderGlobal): the uploader's global
// settings (application context, app key by environment, the app's dependency), kept in memory.
package com.uploader.export;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UploaderGlobal {
    private static volatile Context sContext;
    private static volatile IUploaderDependency sDependency;
    private static final Map<Integer, String> sAppKeys = new ConcurrentHashMap<>();

    public static void a(Context context) {
        sContext = context != null ? context.getApplicationContext() : null;
    }

    public static Context a() {
        return sContext;
    }

    /** Puts the app key for an environment (0 online, 1 pre-release, 2 daily). */
    public static void a(int environment, String appKey) {
        if (appKey == null) {
            sAppKeys.remove(environment);
        } else {
            sAppKeys.put(environment, appKey);
        }
    }

    public static void a(IUploaderDependency dependency) {
        sDependency = dependency;
    }

    /** The app's dependency when it is an uploader module (sdk.uploader.api), else null. */
    public static sdk.uploader.api.UploaderModule a(int environment) {
        IUploaderDependency dependency = sDependency;
        return dependency instanceof sdk.uploader.api.UploaderModule ? (sdk.uploader.api.UploaderModule) dependency : null;
    }
}
