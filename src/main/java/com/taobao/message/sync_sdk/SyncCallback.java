package com.taobao.message.sync_sdk;

/**
 * Listener of sync progress, kept in SyncHandlerManager.
 */
public interface SyncCallback {
}
