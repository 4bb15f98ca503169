package app.meldenix.callback;

import rx.Observable;
import rx.Subscription;

/**
 * Binds a {@link ValueCallback2} to an {@link Observable} and returns the resulting subscription.
 */
public interface CallbackBinder<T> {
    /**
     * The caller owns the returned subscription and must unsubscribe it to stop callbacks.
     */
    Subscription bind(ValueCallback2<T> callback, Observable<T> funnel);
}
