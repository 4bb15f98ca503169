package com.alibaba.wireless.security.open;

import android.content.Context;

import com.alibaba.wireless.security.open.dynamicdatastore.IDynamicDataStoreComponent;
import com.alibaba.wireless.security.open.umid.IUMIDComponent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the open SecurityGuard SDK's manager (com.alibaba.wireless.security.open). One
 * instance per process; its dynamic data store keeps strings in memory.
 */
public class SecurityGuardManager {

    private static SecurityGuardManager sInstance;

    private final IDynamicDataStoreComponent dynamicDataStore = new IDynamicDataStoreComponent() {
        private final Map<String, String> values = new HashMap<>();

        @Override
        public synchronized int putString(String key, String value) {
            values.put(key, value);
            return 1;
        }

        @Override
        public synchronized String getString(String key) {
            return values.get(key);
        }
    };

    public static synchronized SecurityGuardManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SecurityGuardManager();
        }
        return sInstance;
    }

    public IDynamicDataStoreComponent getDynamicDataStoreComp() {
        return dynamicDataStore;
    }

    private final IUMIDComponent umidComp = new IUMIDComponent() {
        private String token;

        @Override
        public synchronized int initUMIDSync(int env) {
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
            }
            return 200;
        }

        @Override
        public synchronized String getSecurityToken(int env) {
            return token;
        }
    };

    public IUMIDComponent getUMIDComp() {
        return umidComp;
    }
}
