/*
 * Carries the result of one async task. onStart calls the lock's tryWait; onComplete and onError
 * record a status and then call tryNotify.
 */
package com.taobao.message.sync_sdk.common;

import com.taobao.message.kit.lock.AsyncToSyncLock;

public class TaskContext {
    public static final int TASK_STATUS_COMPLETE=1;
    public static final int TASK_STATUS_ERROR=2;
    public static final int TASK_INVALID=-1;
    /**
     * Starts as TASK_INVALID, so isComplete and isError are both false until an outcome is set;
     * volatile makes a status written on one thread visible to the thread that reads it.
     */
    public volatile int taskStatus =TASK_INVALID;
    public AsyncToSyncLock asyncToSyncLock =new AsyncToSyncLock();
    public void onStart(){
        asyncToSyncLock.tryWait();
    }
    public void onComplete(){
        // The status is set before notifying, so a woken waiter reads the final outcome.
        taskStatus=TASK_STATUS_COMPLETE;
        asyncToSyncLock.tryNotify();
    }

    public void onError(){
        taskStatus=TASK_STATUS_ERROR;
        asyncToSyncLock.tryNotify();
    }

    public boolean isComplete(){
        return taskStatus==TASK_STATUS_COMPLETE;
    }

    public boolean isError(){
        return taskStatus==TASK_STATUS_ERROR;
    }
}
