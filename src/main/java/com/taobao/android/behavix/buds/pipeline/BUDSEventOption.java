package com.taobao.android.behavix.buds.pipeline;

/**
 * How the pipeline handles an event: the default way, keeping it in the cache, or as an update of an
 * event already stored.
 */
public enum BUDSEventOption {
    BUDSEventOptionDefault,
    BUDSEventOptionStoreInCache,
    BUDSEventOptionUpdateEvent
}
