package com.taobao.message.datasdk.facade.dataCompose;

/** Takes the result of a data-compose step. */
public interface Consumer<T> {
    void accept(T t);
}
