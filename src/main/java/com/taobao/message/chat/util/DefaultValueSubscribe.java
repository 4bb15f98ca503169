/*
 * Wraps a source Observable so that each value is passed on to the subscriber, and if the source
 * completes without having emitted anything, one default value is emitted just before completion.
 * Errors pass straight through. The source's Disposable is handed to the emitter, so disposing the
 * outer subscription cancels the source.
 */
package com.taobao.message.chat.util;

import com.taobao.message.service.rx.rx.PureLambdaObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 转发源数据，若源完成时未发出任何数据则发出默认值
 */
public final class DefaultValueSubscribe implements ObservableOnSubscribe {
    public final Observable observable;
    public final Object defaultValue;
    /**
     * Set by the first forwarded value and read at completion to decide whether the default is
     * needed.
     */
    public boolean hasNext;

    public DefaultValueSubscribe(Observable source, Object defaultValue) {
        this.observable = source;
        this.defaultValue = defaultValue;
        hasNext = false;
    }

    @Override
    public void subscribe(final ObservableEmitter emitter) throws Exception {
        observable.subscribe(new PureLambdaObserver(value -> {
            hasNext = true;
            emitter.onNext(value);
        }, throwable -> {
            emitter.onError((Throwable) throwable);
        }, () -> {
            if (!hasNext) {
                emitter.onNext(defaultValue);
            }
            emitter.onComplete();
        }, (Consumer<Disposable>) disposable -> {
            emitter.setDisposable(disposable);
        }));
    }
}
