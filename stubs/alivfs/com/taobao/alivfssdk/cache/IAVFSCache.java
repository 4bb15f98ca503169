/*
 * Stand-in for Taobao's AliVFS storage SDK (com.taobao.alivfssdk.cache): a key-object cache of one module.
 */
package com.taobao.alivfssdk.cache;

import java.io.Serializable;

public interface IAVFSCache {
    boolean containObjectForKey(String key);

    Object objectForKey(String key);

    <T> T objectForKey(String key, Class<T> type);

    boolean setObjectForKey(String key, Serializable value);

    boolean removeObjectForKey(String key);

    boolean removeAllObject();

    void clearMemCache();
}
