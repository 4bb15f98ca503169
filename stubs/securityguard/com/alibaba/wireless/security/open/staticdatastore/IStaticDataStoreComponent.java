package com.alibaba.wireless.security.open.staticdatastore;

/** Stand-in for SecurityGuard's static data store: app keys by slot. */
public interface IStaticDataStoreComponent {
    String getAppKeyByIndex(int index, String authCode);
}
