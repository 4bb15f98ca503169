package com.taobao.message.sync_sdk;

import android.app.Application;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.sync_sdk.executor.inter.BaseTaskFactory;
import com.taobao.messagesdkwrapper.syncsdk.SyncSDKBizMgr;
import com.taobao.messagesdkwrapper.syncsdk.model.ResultCode;
import com.taobao.messagesdkwrapper.syncsdk.model.ResultCodeCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The sync engine over the cross-platform (native) sync SDK, {@link SyncSDKBizMgr}: each sync
 * data type with a rebase handler is a sync business of the SDK; syncing an account asks the SDK
 * to sync each of them for the account's user id; a push syncs the account it came for.
 */
public class CrossPlatformSyncSDK implements ISyncSDK {
    public static final String TAG = "CrossPlatformSyncSDK";

    public final Map<String, SyncRebaseHandler> rebaseHandlers = new ConcurrentHashMap<>();

    public final Map<String, BaseTaskFactory> taskFactories = new ConcurrentHashMap<>();

    public ISyncHost host;

    private final ResultCodeCallback logResult = new ResultCodeCallback() {
        @Override
        public void run(ResultCode resultCode) {
            if (resultCode != null && !resultCode.isOK()) {
                MessageLog.e(TAG, "sync sdk error " + resultCode.errorCode + " " + resultCode.errSubCode);
            }
        }
    };

    @Override
    public void init(ISyncHostApplication hostApplication, Application application, ISyncHost host) {
        this.host = host;
        SyncSDKBizMgr.getInstance().initSyncSDK(hostApplication, logResult);
    }

    @Override
    public void unInit(String userId) {
        for (String syncDataType : rebaseHandlers.keySet()) {
            SyncSDKBizMgr.getInstance().unInitSyncBiz(syncDataType, logResult);
        }
    }

    @Override
    public void registerRebaseHandler(String namespace, String accountType, String syncDataType, SyncRebaseHandler reInitHandler) {
        rebaseHandlers.put(syncDataType, reInitHandler);
        SyncSDKBizMgr.getInstance().initSyncBiz(syncDataType, logResult);
    }

    @Override
    public void registerTaskFactory(String namespace, String syncDataType, BaseTaskFactory factory) {
        taskFactories.put(syncDataType, factory);
    }

    @Override
    public void passiveSync(String identifier, String pushData, Map<String, Object> ctx) {
        sync(identifier, ctx);
    }

    @Override
    public void sync(String userId, Map<String, Object> ctx) {
        List<String> users = Collections.singletonList(host == null ? userId : host.getUserID(userId));
        for (String syncDataType : new ArrayList<>(rebaseHandlers.keySet())) {
            SyncSDKBizMgr.getInstance().manualSync(syncDataType, users);
        }
    }

    @Override
    public void reset(String userId) {
        for (String syncDataType : rebaseHandlers.keySet()) {
            SyncSDKBizMgr.getInstance().reset(syncDataType, logResult);
        }
    }
}
