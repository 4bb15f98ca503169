package com.taobao.message.message_open_api.core;

/**
 * Maps a data value to the value an observer gets.
 */
public interface IFunction<T, R> {
    R apply(T t);
}
