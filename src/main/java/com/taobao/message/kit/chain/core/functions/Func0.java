package com.taobao.message.kit.chain.core.functions;

/**
 * A function of no argument.
 */
public interface Func0<R> {
    R call();
}
