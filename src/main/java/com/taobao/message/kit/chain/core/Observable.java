package com.taobao.message.kit.chain.core;

import com.taobao.message.kit.chain.core.functions.Func1;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A small push stream for the node chains: create, flatMap, onErrorResumeNext and subscribe.
 * Emission runs on the thread that subscribes (or the thread an inner stream emits on); after
 * onCompleted or onError nothing more reaches the subscriber.
 */
public class Observable<T> {

    private final OnSubscribe<T> onSubscribe;

    protected Observable(OnSubscribe<T> onSubscribe) {
        this.onSubscribe = onSubscribe;
    }

    public static <T> Observable<T> create(OnSubscribe<T> onSubscribe) {
        return new Observable<>(onSubscribe);
    }

    public void subscribe(final Subscriber<? super T> subscriber) {
        final AtomicBoolean done = new AtomicBoolean();
        Subscriber<T> safe = new Subscriber<T>() {
            @Override
            public void onCompleted() {
                if (done.compareAndSet(false, true)) {
                    subscriber.onCompleted();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (done.compareAndSet(false, true)) {
                    subscriber.onError(e);
                }
            }

            @Override
            public void onNext(T t) {
                if (!done.get()) {
                    subscriber.onNext(t);
                }
            }
        };
        try {
            onSubscribe.call(safe);
        } catch (Throwable e) {
            safe.onError(e);
        }
    }

    /**
     * Each value becomes an inner stream whose values are passed on; completes when this stream
     * and every inner stream have completed. The first error ends the whole stream.
     */
    public <R> Observable<R> flatMap(final Func1<? super T, ? extends Observable<? extends R>> func) {
        return create(new OnSubscribe<R>() {
            @Override
            public void call(final Subscriber<? super R> child) {
                // One count for the outer stream plus one per running inner stream.
                final AtomicInteger active = new AtomicInteger(1);
                subscribe(new Subscriber<T>() {
                    @Override
                    public void onCompleted() {
                        if (active.decrementAndGet() == 0) {
                            child.onCompleted();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        child.onError(e);
                    }

                    @Override
                    public void onNext(T t) {
                        Observable<? extends R> inner;
                        try {
                            inner = func.call(t);
                        } catch (Throwable e) {
                            child.onError(e);
                            return;
                        }
                        active.incrementAndGet();
                        inner.subscribe(new Subscriber<R>() {
                            @Override
                            public void onCompleted() {
                                if (active.decrementAndGet() == 0) {
                                    child.onCompleted();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                child.onError(e);
                            }

                            @Override
                            public void onNext(R r) {
                                child.onNext(r);
                            }
                        });
                    }
                });
            }
        });
    }

    /** On an error, continues with the stream the function gives for it. */
    public Observable<T> onErrorResumeNext(final Func1<Throwable, ? extends Observable<? extends T>> resumeFunction) {
        return create(new OnSubscribe<T>() {
            @Override
            public void call(final Subscriber<? super T> child) {
                subscribe(new Subscriber<T>() {
                    @Override
                    public void onCompleted() {
                        child.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Observable<? extends T> resume;
                        try {
                            resume = resumeFunction.call(e);
                        } catch (Throwable inner) {
                            child.onError(inner);
                            return;
                        }
                        resume.subscribe(new Subscriber<T>() {
                            @Override
                            public void onCompleted() {
                                child.onCompleted();
                            }

                            @Override
                            public void onError(Throwable e) {
                                child.onError(e);
                            }

                            @Override
                            public void onNext(T t) {
                                child.onNext(t);
                            }
                        });
                    }

                    @Override
                    public void onNext(T t) {
                        child.onNext(t);
                    }
                });
            }
        });
    }
}
