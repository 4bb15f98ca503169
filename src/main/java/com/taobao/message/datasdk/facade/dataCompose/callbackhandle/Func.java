package com.taobao.message.datasdk.facade.dataCompose.callbackhandle;

/**
 * Takes the list to compose out of a callback's result (map) and puts the composed list back into
 * a result of the same kind (reverseMap).
 */
public interface Func<T, R> {
    R map(T t);

    T reverseMap(R r);
}
