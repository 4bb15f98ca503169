package com.taobao.message.container.dynamic;

import io.reactivex.Observable;

/**
 * Loads, by registered name, the class of a component or module and a new instance of it.
 */
public interface IAsyncFactory<T> {

    Observable<Class<? extends T>> loadClassAsync(String name);

    Observable<T> loadTargetAsync(String name);
}
