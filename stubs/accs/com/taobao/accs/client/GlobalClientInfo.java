// Stand-in for the ACCS push SDK (com.taobao.accs.client): services registered per app key.
package com.taobao.accs.client;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GlobalClientInfo {
    private static GlobalClientInfo instance;
    public final Map<String, String> services = new ConcurrentHashMap<>();

    public static synchronized GlobalClientInfo getInstance(Context context) {
        if (instance == null) {
            instance = new GlobalClientInfo();
        }
        return instance;
    }

    public void registerService(String serviceId, String className) {
        if (serviceId != null && className != null) {
            services.put(serviceId, className);
        }
    }
}
