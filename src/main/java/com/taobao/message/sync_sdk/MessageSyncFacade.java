/*
 * A process-wide facade over the sync SDK. Calls that need the SDK first run checkSyncSDKInit,
 * which creates one CrossPlatformSyncSDK on first use, and then delegate to it. Callback, push
 * handler and config registration go to the static SyncHandlerManager, so they do not create the
 * SDK and can happen before init. Rebase handlers are also kept locally in reInitHandlerMap. The
 * shorter sync and passiveSync overloads pass a new empty context map to the full versions.
 */
package com.taobao.message.sync_sdk;

import android.app.Application;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.sync_sdk.executor.inter.BaseTaskFactory;

import java.util.HashMap;
import java.util.Map;

public class MessageSyncFacade {
    public static final String TAG = "MessageSyncFacade";

    public static MessageSyncFacade instance;

    /**
     * Keyed by sync data type; registering again for the same type replaces the earlier handler in
     * this map.
     */
    public Map<String, SyncRebaseHandler> reInitHandlerMap = new HashMap<>();

    /**
     * The instance is created on the first call inside a block locked on the class, and later
     * calls return that same object.
     */
    public static MessageSyncFacade getInstance() {
        if (instance == null) {
            synchronized (MessageSyncFacade.class) {
                if (instance == null) {
                    instance = new MessageSyncFacade();
                }
            }
        }
        return instance;
    }

    public ISyncSDK syncSDK;

    /**
     * Locks on the same class object as getInstance, so the two lazy creations share one lock.
     * Calling init is not required for the SDK object to exist, because every SDK-backed method
     * runs this check first.
     */
    private void checkSyncSDKInit() {
        if (syncSDK == null) {
            synchronized (MessageSyncFacade.class) {
                if (syncSDK == null) {
                    syncSDK = new CrossPlatformSyncSDK();
                }
            }
        }
    }

    public void init(final ISyncHostApplication hostApplication, final Application application, final ISyncSDK.ISyncHost host) {
        MessageLog.i(TAG, "begin init(");
        checkSyncSDKInit();
        syncSDK.init(hostApplication, application, host);
    }

    public void unInit(String userId) {
        MessageLog.i(TAG, "begin unInit(" + userId);
        checkSyncSDKInit();
        syncSDK.unInit(userId);
    }

    public void registerSyncCallback(SyncCallback syncCallback) {
        SyncHandlerManager.setSyncCallback(syncCallback);
    }

    public void registerSyncPushDataHandler(final String syncDataType, SyncPushDataHandler syncPushDataHandler) {
        SyncHandlerManager.registerSyncPushDataHandler(syncDataType, syncPushDataHandler);
    }

    public void registerSyncConfig(ISyncConfig syncConfig) {
        SyncHandlerManager.setSyncConfig(syncConfig);
    }

    /**
     * The handler is stored locally and also handed to the SDK together with its namespace and
     * account type.
     */
    public void registerSyncRebaseHandler(String namespace, String accountType, final String syncDataType, final SyncRebaseHandler reInitHandler) {
        MessageLog.i(TAG, "begin registerSyncRebaseHandler");
        checkSyncSDKInit();
        reInitHandlerMap.put(syncDataType, reInitHandler);
        syncSDK.registerRebaseHandler(namespace, accountType, syncDataType, reInitHandler);
    }

    public void registerTaskFactory(String namespace, String syncDataType, BaseTaskFactory factory) {
        MessageLog.i(TAG, "beginRegisterTaskFactory");
        checkSyncSDKInit();
        syncSDK.registerTaskFactory(namespace, syncDataType, factory);
    }


    /**
     * The argument is not compared with the stored callback, so whatever callback is registered is
     * cleared.
     */
    public void unRegisterSyncCallback(SyncCallback syncCallback) {
        SyncHandlerManager.setSyncCallback(null);
    }

    /**
     * Uses a fresh empty map as the call context.
     */
    public void passiveSync(String type, String userId) {
        MessageLog.w(TAG, "passiveSync(" + userId + "," + type);
        Map<String, Object> map = new HashMap<>();
        passiveSync(type, userId, map);
    }

    public void passiveSync(String type, String userId, Map<String, Object> ctx) {
        MessageLog.w(TAG, "passiveSync(" + userId + "," + type);
        checkSyncSDKInit();
        syncSDK.passiveSync(type, userId, ctx);
    }


    /**
     * Uses a fresh empty map as the call context.
     */
    public void sync(String userId) {
        Map<String, Object> ctx = new HashMap<>();
        sync(userId, ctx);
    }

    public void sync(String userId, Map<String, Object> ctx) {
        MessageLog.w(TAG, "sync( ," + userId);
        checkSyncSDKInit();
        syncSDK.sync(userId, ctx);
    }

    public void syncSDKReset(String userId) {
        MessageLog.i(TAG, "syncSDKReset(" + userId);
        checkSyncSDKInit();
        syncSDK.reset(userId);
    }

}
