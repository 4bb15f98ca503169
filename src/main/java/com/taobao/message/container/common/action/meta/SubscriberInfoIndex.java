package com.taobao.message.container.common.action.meta;

/**
 * Finds the SubscriberInfo of a class, or null when the index does not know it.
 */
public interface SubscriberInfoIndex {
    SubscriberInfo getSubscriberInfo(Class<?> subscriberClass);
}
