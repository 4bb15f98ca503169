/*
 * Adapts service methods that return RxJava Observable, Single or Completable; other return types
 * get null so another factory can take them. It works out the body type and whether subscribers
 * see the whole APIResponse or only its body. It passes the sync or async choice made at
 * construction to each adapter.
 */
package net.ellazo.rxjava;

import com.tmall.ighw.apicenter.APICenter;
import com.tmall.ighw.apicenter.APIResponse;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import net.ellazo.CallAdapter;

import rx.Completable;
import rx.Observable;
import rx.Single;

public class ApiCallAdapterFactory
        extends CallAdapter.CallAdapterFactory {
    public final boolean isAsync;
    /**
     * The static factory gives the synchronous variant, where the request executes on the
     * subscribing thread.
     */
    public static ApiCallAdapterFactory create() {
        return new ApiCallAdapterFactory(false);
    }

    public ApiCallAdapterFactory(boolean isAsync) {
        this.isAsync = isAsync;
    }

    @Override
    public CallAdapter <?, ?> get(Type returnType, Annotation [] annotations, APICenter apiCenter) {
        Class <?> rawType = getRawType(returnType);

        boolean isSingle = (rawType == Single.class);
        boolean isCompletable = (rawType == Completable.class);
        if (rawType != Observable.class && !isSingle && !isCompletable) {
            return null;
        }

        // A Completable carries no body, so its adapter uses Void, skips body unwrapping and only
        // signals completion or error.
        if (isCompletable) {
            // Completable has no type parameter.
            return new RxCallAdapter <Void>(Void.class, isAsync, false, false, true);
        }

        if (!(returnType instanceof ParameterizedType)) {
            String name = isSingle ? "Single" : "Observable";
            throw new IllegalStateException(
                    name + " return type must be parameterized as " + name + "<Foo> or " + name + "<? extends Foo>");
        }

        // Observable<Foo> yields Foo with isBody true. Observable<APIResponse<Foo>> unwraps once
        // more to Foo with isBody false, so subscribers get the full response.
        Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        boolean isBody = true;
        Class <?> rawObservableType = getRawType(responseType);
        if (rawObservableType == APIResponse.class) {
            if (!(responseType instanceof ParameterizedType)) {
                throw new IllegalStateException("APIResponse must be parameterized as "
                        + "APIResponse<Foo> or APIResponse<? extends Foo>");
            }
            responseType = getParameterUpperBound(0, (ParameterizedType) responseType);
            isBody = false;
        }
        return new RxCallAdapter <Object>(responseType, isAsync, isBody, isSingle, false);
    }
}
