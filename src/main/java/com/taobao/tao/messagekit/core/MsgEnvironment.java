package com.taobao.tao.messagekit.core;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

/**
 * The environment of the message kit, bound once by the app: the application, device id, app
 * key, server environment, the message services by channel, and the user and token source.
 */
public class MsgEnvironment {

    public static Application application;
    public static String utdid;
    public static String appKey;
    public static int env = -1;
    public static final Map<Integer, String> services = new HashMap<>();
    private static IInfo info;

    /** Supplies the signed-in user, the token and (optionally) the server host. */
    public abstract static class IInfo {
        public abstract String returnToken();

        public abstract String returnUserId();

        /** The server host to use; null for the default. */
        public String returnHost() {
            return null;
        }
    }

    public static void bind(Application app, String utdid, String appKey, Map<Integer, String> services, IInfo info) {
        bind(app, utdid, appKey, -1, services, info);
    }

    public static synchronized void bind(Application app, String deviceId, String key, int environment,
                                         Map<Integer, String> serviceMap, IInfo userInfo) {
        application = app;
        utdid = deviceId;
        appKey = key;
        env = environment;
        if (serviceMap != null) {
            services.putAll(serviceMap);
        }
        info = userInfo;
    }

    public static String getUserId() {
        IInfo i = info;
        return i == null ? null : i.returnUserId();
    }
}
