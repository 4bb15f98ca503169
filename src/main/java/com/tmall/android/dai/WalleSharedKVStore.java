package com.tmall.android.dai;

/**
 * Key-value store of the walle runtime, kept in the same spaces as DAIKVStoreage.
 */
public class WalleSharedKVStore {

    public static boolean put(String biz, String key, String value) {
        return DAIKVStoreage.put(biz, key, value);
    }

    public static String getValue(String biz, String key) {
        return DAIKVStoreage.getValue(biz, key);
    }
}
