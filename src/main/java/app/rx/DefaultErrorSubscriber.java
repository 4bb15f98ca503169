/*
 * Routes Rx errors to one app-wide listener. setDefaultErrorListener stores the listener and
 * installs an RxJavaHooks onError handler that forwards to it. This subscriber forwards its own
 * onError the same way and ignores items and completion. Errors that arrive while no listener is
 * set are dropped.
 */
package app.rx;

import rx.Subscriber;
import rx.functions.Action1;
import rx.plugins.RxJavaHooks;

public class DefaultErrorSubscriber<T> extends Subscriber<T> {
    public static interface ErrorListener {
        public void onError(Throwable e);
    }

    /**
     * Read each time an error arrives, so replacing it takes effect for the hook installed
     * earlier.
     */
    public static ErrorListener sErrorListener;

    public static void setDefaultErrorListener(ErrorListener defaultErrorListener) {
        // Assembly tracking is switched on before the hook is installed, and is switched on again
        // on every call.
        RxJavaHooks.enableAssemblyTracking();
        sErrorListener = defaultErrorListener;

        RxJavaHooks.setOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (sErrorListener != null)
                    sErrorListener.onError(throwable);
            }
        });
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        if (sErrorListener != null)
            sErrorListener.onError(e);
    }

    @Override
    public void onNext(T t) {

    }
}
