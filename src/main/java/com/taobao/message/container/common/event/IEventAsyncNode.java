package com.taobao.message.container.common.event;

import io.reactivex.Observable;

/**
 * The asynchronous form of IEventNode: each step answers with an Observable of "consumed".
 */
public interface IEventAsyncNode {

    Observable<Boolean> handleEventAsync(BubbleEvent<?> event);

    Observable<Boolean> interceptAsync(BubbleEvent<?> event);

    Observable<Boolean> dispatchAsync(BubbleEvent<?> event);

    IEventAsyncNode getAsyncDispatchParent();

    void setAsyncDispatchParent(IEventAsyncNode node);
}
