package com.taobao.message.sync_sdk.executor.inter;

/**
 * Makes the task that handles the synced data of one sync data type.
 */
public abstract class BaseTaskFactory {

    public abstract BaseTask createTask();
}
