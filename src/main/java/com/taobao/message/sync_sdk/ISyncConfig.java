package com.taobao.message.sync_sdk;

/**
 * Sync configuration supplied by the host, kept in SyncHandlerManager.
 */
public interface ISyncConfig {
}
