package com.taobao.message.sync_sdk;

/**
 * Handler of pushed sync data, registered per sync data type in SyncHandlerManager.
 */
public interface SyncPushDataHandler {
}
