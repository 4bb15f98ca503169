package com.taobao.message.sync_sdk;

import com.taobao.message.kit.provider.init.InitLifeCallback;

/**
 * Rebuilds a sync data type's local state when the sync engine asks for a rebase; the result goes
 * to the InitLifeCallback.
 */
public interface SyncRebaseHandler {

    void rebase(InitLifeCallback initLifeCallback);
}
