package com.huawei.hmf.tasks;

/**
 * A pending result of a task; cancelling it drops the callbacks that wait on it.
 */
public interface ExecuteResult<TResult> {
   void cancel();
}
