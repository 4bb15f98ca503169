package com.taobao.cache;

/**
 * Told when a cache's files could not be created (their folder was deleted), so the caches can
 * be closed.
 */
public interface IFileCreateFailed {

    void onDeal();
}
