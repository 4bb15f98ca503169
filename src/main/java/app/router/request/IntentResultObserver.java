/*
 * Adapts a result callback to an RxJava observer: each result is emitted as a success Response
 * carrying the Intent as data, followed by completion. The result code is not used.
 */
package app.router.request;

import android.content.Intent;

import com.alibaba.wireless.lst.router.model.Response;

import app.router.activity.ResultCallback;

import io.reactivex.Observer;

public class IntentResultObserver implements ResultCallback<Intent> {

    public Observer<Response> observer;

    public IntentResultObserver(Observer<Response> observer) {
        this.observer = observer;
    }

    @Override
    public void onResult(int code, Intent intent) {
        Response response = Response.SUCCESS();
        response.data = intent;
        observer.onNext(response);
        observer.onComplete();
    }
}
