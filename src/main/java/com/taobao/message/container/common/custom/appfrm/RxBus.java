/*
 * Process-wide event bus: post pushes any object into one serialized PublishProcessor, and
 * subscribers pick events by class through ofType.
 */
package com.taobao.message.container.common.custom.appfrm;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

/**
 * RxBus, an event bus built on RxJava
 */
public class RxBus {
    public final FlowableProcessor<Object> bus;

    private RxBus() {
        // toSerialized lets post be called from several threads at once.
        bus = PublishProcessor.create().toSerialized();
    }

    public static RxBus instance() {
        return RxBus.SingletonHolder.instance;
    }

    public void post(Object o) {
        bus.onNext(o);
    }

    public <T>Disposable toDefaultFlowable(Class<T> tClass, Consumer<T> consumer){
        // Only an onNext consumer is given, so errors go to RxJava's global error handler; ofType
        // also matches subclasses.
        return bus.ofType(tClass).subscribe(consumer);
    }

    public <T> Flowable<T> toFlowable(Class<T> tClass) {
        return bus.ofType(tClass);
    }

    public static class SingletonHolder {
        public static RxBus instance = new RxBus();
    }
}
