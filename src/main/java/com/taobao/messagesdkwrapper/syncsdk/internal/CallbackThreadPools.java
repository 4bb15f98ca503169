/*
 * Singleton that runs callback task IDs on a fixed pool of three threads, all named
 * SyncSDKCallbackThread. SyncSDKBizMgr.getInstance registers itself through init. postTask then
 * wraps an ID in a Runnable that calls onRunTask on a pool thread. Until init has run, postTask
 * accepts no work and returns false.
 */
package com.taobao.messagesdkwrapper.syncsdk.internal;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.taobao.messagesdkwrapper.syncsdk.SyncSDKBizMgr;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

@Keep
public class CallbackThreadPools {

    public static volatile CallbackThreadPools mInstance = null;
    public SyncSDKBizMgr mSDKWrapper;
    /**
     * Tasks beyond the three busy threads wait in the unbounded queue that newFixedThreadPool
     * uses.
     */
    public ExecutorService pools = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable runnable) {
            return new Thread(runnable, "SyncSDKCallbackThread");
        }
    });

    public static CallbackThreadPools getInstance() {
        if (mInstance == null) {
            synchronized (CallbackThreadPools.class) {
                if (mInstance == null) {
                    mInstance = new CallbackThreadPools();
                }
            }
        }
        return mInstance;
    }

    private void run(Runnable runnable) {
        pools.execute(runnable);
    }

    public void init(SyncSDKBizMgr sdkWrapper) {
        mSDKWrapper = sdkWrapper;
    }

    public boolean postTask(long callbackID) {
        if (mSDKWrapper != null) {
            run(new Runnable() {
                @Override
                public void run() {
                    // Runs on a pool thread, so onRunTask never executes on the thread that called
                    // postTask.
                    mSDKWrapper.onRunTask(callbackID);
                }
            });
            // true only means the task was queued, not that onRunTask has run.
            return true;
        }
        return false;
    }
}
