package com.taobao.message.service.rx.rx;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

/**
 * The data services' observables: the source runs on the thread that subscribes, and its data
 * SDK callbacks emit on the threads they arrive on (no scheduler is added).
 */
public class PureObservable {

    public static <T> Observable<T> create(ObservableOnSubscribe<T> source) {
        return Observable.create(source);
    }
}
