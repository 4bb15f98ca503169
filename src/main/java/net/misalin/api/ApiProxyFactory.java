/*
 * Creates dynamic proxies for annotated API interfaces. Each interface call is described as an
 * ApiMethod and converted into an MtopBuilder. It is then run as an rx Observable or synchronously
 * as a NetResult, chosen by the method's declared return type. The converter is created on first
 * call from the factory's context, appKey and sandbox flag, unless one was assigned earlier.
 */
package net.misalin.api;

import android.content.Context;

import com.alibaba.wireless.net.support.apifeature.ApiConvertMtopRequest;
import com.alibaba.wireless.service.net.NetResult;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;

import mtopsdk.mtop.intf.MtopBuilder;

import net.misalin.Converter2;
import rx.Observable;

/**
 * 简化mtop api接口调用方式。
 */
public class ApiProxyFactory {
    public final Context context;
    public final String appKey;
    public final boolean sandbox;
    public Converter2<ApiMethod, MtopBuilder> converter;

    public ApiProxyFactory(Context context, String appKey, boolean sandbox) {
        this.context = context;
        this.appKey = appKey;
        this.sandbox = sandbox;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(),
                new Class[]{service}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Object methods such as toString and equals run on the handler itself
                        // instead of becoming requests.
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }

                        return invokeMethod(method, args);
                    }
                });

    }

    public final Object invokeMethod(Method method, Object[] args) {
        if (converter == null) {
            converter = new ApiConvertMtopRequest(context, appKey, sandbox);
        }

        // The annotations are parsed and the builder is converted before the return type is
        // checked, so annotation errors surface first.
        ApiMethod apiMethod = new ApiMethod(new ApiMethod.Invocation(method, args));

        MtopBuilder builder = converter.to(apiMethod);

        Class<?> returnType = method.getReturnType();

        // A raw return type is not a ParameterizedType, so it is rejected with
        // this error.
        if (!(method.getGenericReturnType() instanceof ParameterizedType)) {
            throw new IllegalArgumentException("must be set return type");
        }


        // For a declared Observable<User> this gives User, the type the response data is parsed
        // into.
        Type type = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];


        if (type == null) {
            throw new IllegalArgumentException("must be set return type");
        }


        // Passes when the declared type is Observable or a supertype of it. A NetResult<User>
        // return falls through to the synchronous branch.
        if (returnType.isAssignableFrom(Observable.class)) {
            return observableCaller.requestObservable(builder, type);
        }


        if (returnType.isAssignableFrom(NetResult.class)) {
            return syncCaller.requestSync(builder, type);
        }

        throw new IllegalArgumentException("must be return NetResult Or Observable");
    }


    /**
     * Both callers are shared by every proxy this factory creates.
     */
    public ObservableCaller observableCaller = new ObservableCaller();

    public SyncCaller syncCaller = new SyncCaller();
}
