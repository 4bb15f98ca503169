/*
 * Supplies the adapter for service methods declared to return ApiCall<Foo>. The call is handed
 * back unchanged, and Foo is reported as the response type used to look up the converter.
 */
package net.ellazo;

import com.tmall.ighw.apicenter.APICenter;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * mtop 请求的回调适配器，什么也不做只是返回泛型T 即可
 * T -> T
 * 不做强制转换
 */
public class DefaultCallAdapterFactory extends CallAdapter.CallAdapterFactory {
    @Override
    public CallAdapter <?, ?> get(Type type, Annotation [] annotations, final APICenter apiCenter) {
        // Any other raw return type gets null, leaving it to another factory.
        if (getRawType(type) != ApiCall.class) {
            return null;
        }
        if (! (type instanceof ParameterizedType)) {
            throw new IllegalArgumentException(
                    "return type must be parameterized as " + "APICall<Foo> or APICall<? extends Foo>");
        }
        // The body type comes from the first type argument through Utils2, so ApiCall<String>
        // gives String.
        final Type responseType = Utils2.getParameterUpperBound(0, (ParameterizedType) type);
        return new CallAdapter <Object, Object>() { // 对ApiCall无作用只会返回ApiCall

            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public Object adapt(ApiCall<Object> call) {
                return identity(call);
            }

            public ApiCall<Object> identity(ApiCall<Object> call) {
                return call;
            }
        };
    }
}
