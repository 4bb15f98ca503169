/*
 * Base presenter that holds its view weakly and wraps mtop calls as RxJava 1 Observables.
 * attachView stores a WeakReference, and getView returns null once release clears it or the view
 * is collected, so callbacks check it before touching the view. requestData and createErrorAction
 * pair up: the first emits parsed JSON on the main thread, and the second turns a failure into
 * showError with a fixed code. release clears the view and cancels everything tracked, and the
 * lifecycle hooks are empty for subclasses to override.
 */
package live.presenter;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;

import app.service2.NetService2;
import app.observable.NetCallback;
import app.service3.ServiceManager;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import mtopsdk.mtop.domain.IMTOPDataObject;

import rx.Emitter;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BasePresenter2<V extends ErrorView> implements Presenter<V> {
    public WeakReference<V> viewRef;
    public CompositeDisposable disposables;
    public CompositeSubscription subscriptions;

    /**
     * The composite is created on first add. release unsubscribes it without nulling the field,
     * and RxJava 1 unsubscribes anything later added to an unsubscribed composite right away.
     */
    public void addSubscription(Subscription subscription){
        if (subscriptions == null)
            subscriptions = new CompositeSubscription();
        subscriptions.add(subscription);
    }

    public
    @Nullable
    V getView() {
        return viewRef == null ? null : viewRef.get();
    }

    public Action1<Throwable> createErrorAction(final int code){
        return new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                V view = getView();
                if (view != null) {
                    // A null throwable is replaced by a placeholder exception, so the view always
                    // receives a non-null one.
                    if (throwable != null)
                        view.showError(code, throwable);
                    else
                        view.showError(code, new Exception("throwable is null"));
                }
            }
        };
    }

    public Observable<JSONObject> requestData(final IMTOPDataObject data) {
        return Observable.create(new Action1<Emitter<JSONObject>>() {
            @Override
            public void call(final Emitter<JSONObject> emitter) {
                // The request is issued inside the create callback, so each subscription makes its
                // own NetService2 call.
                ServiceManager.getOrCreate(NetService2.class).executeAsync(new NetRequest(data, null), new NetCallback() {
                    @Override
                    public void onResult(final NetResult netResult) {
                        // Both the API-level and the transport-level flags must be true; otherwise
                        // the error carries errDescription.
                        if (netResult.isApiSuccess() && netResult.isSuccess()){
                            org.json.JSONObject result = netResult.getJsonData();
                            // A successful result without JSON is reported to subscribers as an
                            // error.
                            if (result == null) {
                                emitter.onError(new Exception("json data is null"));
                                return;
                            }
                            // The org.json result is turned into a fastjson JSONObject by writing
                            // it to a string and parsing that back.
                            JSONObject jsonObject = JSON.parseObject(result.toString());
                            emitter.onNext(jsonObject);
                            emitter.onCompleted();
                        } else {
                            emitter.onError(new Exception(netResult.errDescription));
                        }
                    }
                });
            }
        }, Emitter.BackpressureMode.NONE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    @Override
    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void release(boolean cancelTask) {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
        if (disposables != null)
            disposables.dispose();
        if (subscriptions != null)
            subscriptions.unsubscribe();
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }
}
