package app.common;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of the screenshot share flow: does nothing by default and swallows errors, so a failed
 * step never reaches the caller; callers override what they need.
 */
public class ShareSubscriber<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
