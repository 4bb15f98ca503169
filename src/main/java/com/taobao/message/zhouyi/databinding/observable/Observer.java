package com.taobao.message.zhouyi.databinding.observable;

/**
 * Told of a change of an observable field with the data of the change.
 */
public interface Observer {
    void update(Observable originObservable, Object data);
}
