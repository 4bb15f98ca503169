/*
 * Wraps another rebase handler and lets through at most RETRY_COUNT rebase calls. After that it
 * reports "INIT_FAILED" to the callback, if one is given, and does not call the wrapped handler.
 * The counter is never reset.
 */
package com.taobao.message.sync_sdk;

import com.taobao.message.kit.provider.init.InitLifeCallback;

import java.util.concurrent.atomic.AtomicInteger;

public class RetryCountSyncRebaseHandler implements SyncRebaseHandler{

    public static final int RETRY_COUNT=3;

    public AtomicInteger count=new AtomicInteger(0);

    public SyncRebaseHandler syncRebaseHandler;

    public RetryCountSyncRebaseHandler(SyncRebaseHandler syncRebaseHandler) {
        this.syncRebaseHandler = syncRebaseHandler;
    }

    @Override
    public void rebase(InitLifeCallback initLifeCallback) {
        // getAndIncrement returns 0, 1 and 2 on the first three calls, which are delegated; from
        // the fourth call on it returns 3 or more and the call fails.
        if(count.getAndIncrement()>= RETRY_COUNT){
            if(initLifeCallback!=null){
                initLifeCallback.callback("INIT_FAILED",null);
            }
            return;
        }
        syncRebaseHandler.rebase(initLifeCallback);
    }
}
