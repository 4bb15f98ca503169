/*
 * Exposes one bound model value of type T through getBindModule.
 */
package com.alibaba.wireless;

public interface IBindModel<T> {

    T getBindModule();

}
