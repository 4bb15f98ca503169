/*
 * Watches the routing stream of a result request and passes only its error into the result
 * subject. A value or completion just disposes the subscription and leaves the subject open for
 * the real result.
 */
package app.router.request;

import com.alibaba.wireless.lst.router.model.Response;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.Subject;

public class ResponseObserver implements Observer {

    public Subject<Response> subject;

    public ResponseObserver(Subject<Response> subject) {
        this.subject = subject;
    }

    public Disposable disposable;

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(Object o) {
        disposable.dispose();
    }

    @Override
    public void onError(Throwable e) {
        // The error is dropped if the subject has already completed or failed.
        if (!subject.hasComplete() && !subject.hasThrowable()) {
            subject.onError(e);
        }
        disposable.dispose();
    }

    @Override
    public void onComplete() {
        disposable.dispose();
    }
}
