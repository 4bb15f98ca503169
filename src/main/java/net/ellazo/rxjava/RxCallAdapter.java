/*
 * Builds the RxJava value a service method returns from an ApiCall, using flags fixed at
 * construction.
 */
package net.ellazo.rxjava;

import com.tmall.ighw.apicenter.APIResponse;

import java.lang.reflect.Type;

import net.ellazo.ApiCall;
import net.ellazo.CallAdapter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * <pre>
 * 支持类型
 * Observable<APIResponse<T>>
 * Observable<T>
 * Single<APIResponse<T>>
 * Single<T>
 * Completable
 * </pre>
 *
 * @param <R> Response body type.
 */
public class RxCallAdapter<R>
        implements CallAdapter<R, Object> {
    public final Type responseType;
    public final boolean isAsync;
    public final boolean isBody;
    public final boolean isSingle;
    public final boolean isCompletable;

    public RxCallAdapter(Type responseType, boolean isAsync, boolean isBody, boolean isSingle, boolean isCompletable) {
        this.responseType = responseType;
        this.isAsync = isAsync;
        this.isBody = isBody;
        this.isSingle = isSingle;
        this.isCompletable = isCompletable;
    }

    @Override
    public Type responseType() {
        return responseType;
    }

    @Override
    public Object adapt(ApiCall<R> call) {
        // isAsync picks enqueue-based or execute-based emission. isBody adds unwrapping so that
        // subscribers get the body instead of the APIResponse.
        Observable.OnSubscribe <APIResponse<R>> onSubscribe;
        if (isAsync) {
            onSubscribe = new AsyncCallOnSubscribe <>(call);
        } else {
            onSubscribe = new SyncCallOnSubscribe <>(call);
        }

        Observable.OnSubscribe <?> onSubscribe2 = isBody ? new ResponseBodyOnSubscribe(onSubscribe) : onSubscribe;
        // subscribeOn puts the subscription, and with it any blocking execute, on the io
        // scheduler, while observeOn delivers results on the Android main thread.
        Observable <?> ret = Observable.create(onSubscribe2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
        // Single is checked before Completable; ApiCallAdapterFactory never sets both. toSingle
        // fails when the source does not emit exactly one item, and toCompletable drops items and
        // keeps only the terminal signal.
        if (isSingle) {
            return ret.toSingle();
        }
        if (isCompletable) {
            return ret.toCompletable();
        }
        return ret;
    }
}
