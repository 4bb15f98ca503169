package com.alibaba.wireless.security.open.dynamicdatastore;

/** Stand-in for SecurityGuard's dynamic data store: strings kept by key. */
public interface IDynamicDataStoreComponent {
    int putString(String key, String value);

    String getString(String key);
}
