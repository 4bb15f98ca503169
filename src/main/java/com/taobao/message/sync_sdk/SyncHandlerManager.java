/*
 * A static registry shared across the process. It keeps push-data handlers keyed by sync data
 * type, plus a single sync callback and a single config that each setter replaces.
 */
package com.taobao.message.sync_sdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SyncHandlerManager {

    /**
     * ConcurrentHashMap rejects null keys and values, so registering or looking up with a null
     * type, or registering a null handler, throws NullPointerException; a new registration for a
     * type replaces the old one.
     */
    public static Map<String, SyncPushDataHandler> syncPushDataHandlerMap = new ConcurrentHashMap<>();

    public static SyncCallback syncCallback;

    public static com.taobao.message.sync_sdk.ISyncConfig syncConfig;

    public static void registerSyncPushDataHandler(final String syncDataType, SyncPushDataHandler syncPushDataHandler) {
        syncPushDataHandlerMap.put(syncDataType, syncPushDataHandler);
    }

    public static SyncPushDataHandler getSyncPushDataHandler(String syncDataType) {
        return syncPushDataHandlerMap.get(syncDataType);
    }

    public static SyncCallback getSyncCallback() {
        return syncCallback;
    }

    public static void setSyncCallback(SyncCallback syncCallback) {
        SyncHandlerManager.syncCallback = syncCallback;
    }

    public static ISyncConfig getSyncConfig() {
        return syncConfig;
    }

    public static void setSyncConfig(ISyncConfig syncConfig) {
        SyncHandlerManager.syncConfig = syncConfig;
    }
}
