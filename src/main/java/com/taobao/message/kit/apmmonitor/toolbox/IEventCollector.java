package com.taobao.message.kit.apmmonitor.toolbox;

/**
 * Takes monitor events in.
 */
public interface IEventCollector<T> {
    void collect(T data);
}
