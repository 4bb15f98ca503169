/*
 * Turns an ApiCall<R> into a service method's declared return type and reports R, the body type
 * the response converter must produce. Factories return an adapter for return types they handle
 * and null otherwise; the static helpers delegate to Utils2.
 */
package net.ellazo;

import com.tmall.ighw.apicenter.APICenter;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 把 ApiCall<R> 适配为接口方法的返回类型 T
 */
public interface CallAdapter<R, T> {
    T adapt(ApiCall<R> call);
    Type responseType();


    abstract class CallAdapterFactory {


        public abstract CallAdapter<?, ?> get(Type type, Annotation[] annotations, APICenter apiCenter);

        public static Type getParameterUpperBound(int index, ParameterizedType type) {
            return Utils2.getParameterUpperBound(index, type);
        }

        public static Class<?> getRawType(Type type) {
            return Utils2.getRawType(type);
        }
    }
}
