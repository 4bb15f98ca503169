package com.taobao.message.sync_sdk;

import android.app.Application;

import com.taobao.message.sync_sdk.executor.inter.BaseTaskFactory;

import java.util.Map;

/**
 * The message sync engine behind {@link MessageSyncFacade}: keeps the rebase handlers and task
 * factories of each sync data type and syncs an account's data when asked or pushed.
 */
public interface ISyncSDK {

    /**
     * What the engine asks the app about an account, by identifier.
     */
    interface ISyncHost {
        int getAccountType(String identifier);

        String getUserID(String identifier);
    }

    void init(ISyncHostApplication hostApplication, Application application, ISyncHost host);

    void unInit(String userId);

    void registerRebaseHandler(String namespace, String accountType, String syncDataType, SyncRebaseHandler reInitHandler);

    void registerTaskFactory(String namespace, String syncDataType, BaseTaskFactory factory);

    /**
     * A push came for an account: the ACCS receivers hand on the account's identifier and the
     * pushed data.
     */
    void passiveSync(String identifier, String pushData, Map<String, Object> ctx);

    void sync(String userId, Map<String, Object> ctx);

    void reset(String userId);
}
