package com.taobao.message.container.common.action.support;

import java.lang.reflect.Method;

/**
 * A method that answers the action named {@code methodString}, run on the thread of
 * {@code threadMode}: "main", "async", "posting" or "background".
 */
public class SubscriberMethod {
    public final Method method;
    public final String threadMode;
    public final String methodString;

    public SubscriberMethod(Method method, String threadMode, String methodString) {
        this.method = method;
        this.threadMode = threadMode;
        this.methodString = methodString;
    }
}
