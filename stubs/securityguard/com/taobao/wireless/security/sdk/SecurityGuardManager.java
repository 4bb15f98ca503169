package com.taobao.wireless.security.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the SecurityGuard SDK's manager (com.taobao.wireless.security.sdk). The real SDK
 * reads app keys and extra data from an encrypted store shipped with the app; here the store is kept
 * in memory and a run or test fills it with putAppKey/putExtraData. An unfilled slot answers null.
 */
public class SecurityGuardManager {

    private static SecurityGuardManager sInstance;
    private static final Initializer sInitializer = new Initializer();

    private final StaticDataStore staticDataStore = new StaticDataStore();

    public static synchronized SecurityGuardManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SecurityGuardManager();
        }
        return sInstance;
    }

    public static Initializer getInitializer() {
        return sInitializer;
    }

    public StaticDataStore getStaticDataStoreComp() {
        return staticDataStore;
    }

    /** Sets up the store; 0 means success, a context-less call fails with -1. */
    public static class Initializer {
        public int initialize(Context context) {
            if (context == null) {
                return -1;
            }
            getInstance(context);
            return 0;
        }
    }

    /** App keys by slot and extra data by key. */
    public static class StaticDataStore {
        private final Map<Integer, String> appKeys = new HashMap<>();
        private final Map<String, String> extraData = new HashMap<>();

        public synchronized String getAppKeyByIndex(int index) {
            return appKeys.get(index);
        }

        public synchronized String getExtraData(String key) {
            return extraData.get(key);
        }

        public synchronized void putAppKey(int index, String appKey) {
            appKeys.put(index, appKey);
        }

        public synchronized void putExtraData(String key, String value) {
            extraData.put(key, value);
        }
    }
}
