/*
 * Stand-in for Taobao's AliVFS storage SDK (com.taobao.alivfssdk.cache): the limits of a module's cache.
 */
package com.taobao.alivfssdk.cache;

public class AVFSCacheConfig {
    /** Bytes of the file cache that are also kept in memory; -1 for no memory copy limit. */
    public long fileMemMaxSize = -1;
    /** Bytes the module may keep on disk; -1 for no limit. */
    public Long limitSize = -1L;
}
