/*
 * Builds transformers that end an Observable once a given page lifecycle event is seen.
 * bindUntilEvent filters the lifecycle stream down to that event and wraps it in a
 * LifecycleTransformer, whose apply uses takeUntil so the upstream completes and is disposed on
 * the first match.
 */
package com.taobao.message.container.common.custom.appfrm;

import androidx.annotation.NonNull;

import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Predicate;

public class RxLifecycle {

    public static <T> LifecycleTransformer<T> bindUntilDestroy(@NonNull Observable<PageLifecycle> lifecycle) {
        // Shortcut that ends streams at PAGE_DESTORY.
        return bindUntilEvent(lifecycle, PageLifecycle.PAGE_DESTORY);
    }

    public static <T> LifecycleTransformer<T> bindUntilEvent(@NonNull Observable<PageLifecycle> lifecycle,
                                                             @NonNull PageLifecycle event) {
        return new LifecycleTransformer<>(lifecycle.filter(new Predicate<PageLifecycle>() {
            @Override
            public boolean test(PageLifecycle lifecycle) throws Exception {
                return lifecycle.equals(event);
            }
        }));
    }

    public final static class LifecycleTransformer<T> implements ObservableTransformer<T, T> {

        public final Observable<?> observable;

        public LifecycleTransformer(Observable<?> observable) {
            this.observable = observable;
        }

        @Override
        public ObservableSource<T> apply(Observable<T> upstream) {
            // Each apply subscribes to the lifecycle stream again, once per composed Observable.
            return upstream.takeUntil(observable);
        }
    }
}
