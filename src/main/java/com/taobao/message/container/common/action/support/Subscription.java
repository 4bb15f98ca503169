package com.taobao.message.container.common.action.support;

import android.os.Bundle;

/**
 * A bound subscriber and one of its action methods, with the params of its context (or null).
 */
public class Subscription {
    public final Object subscriber;
    public final SubscriberMethod subscriberMethod;
    public final Bundle contextParam;

    public Subscription(Object subscriber, SubscriberMethod subscriberMethod, Bundle contextParam) {
        this.subscriber = subscriber;
        this.subscriberMethod = subscriberMethod;
        this.contextParam = contextParam;
    }
}
