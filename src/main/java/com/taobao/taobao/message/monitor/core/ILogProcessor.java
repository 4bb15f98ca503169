package com.taobao.taobao.message.monitor.core;

import com.taobao.taobao.message.monitor.core.task.ILogTask;
import com.taobao.taobao.message.monitor.model.ILog;

import java.util.List;

/**
 * Runs the tasks of one kind of log in order: what the tasks may ask of it.
 */
public interface ILogProcessor<ILOG extends ILog> {
    String getProcessorName();

    void putTask(ILogTask<ILOG> task);

    /**
     * Puts logs that failed to upload back in the upload cache.
     */
    void pushBack(List<ILOG> logs);

    void report();

    void remove(List<ILOG> logs);
}
