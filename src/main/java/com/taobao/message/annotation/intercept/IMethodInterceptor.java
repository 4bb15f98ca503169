package com.taobao.message.annotation.intercept;

/**
 * Runs before an intercepted method of the data SDK: gets the method's arguments in order and
 * returns the arguments the method goes on with.
 */
public interface IMethodInterceptor {
    Object[] intercept(Object... params);
}
