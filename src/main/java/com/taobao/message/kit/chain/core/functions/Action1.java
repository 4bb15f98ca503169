package com.taobao.message.kit.chain.core.functions;

/**
 * An action on one argument.
 */
public interface Action1<T> {
    void call(T t);
}
