/*
 * Binds one annotated interface method to its request settings, call adapter and response
 * converter. parseAnnotations runs in a fixed order: reject void, pick the adapter from the
 * generic return type, ask it for the body type, pick the converter for that type, then parse the
 * request annotations. adapt builds a new call from the parsed request, the arguments and the
 * converter, and returns what the adapter makes of it.
 */
package net.ellazo;

import com.tmall.ighw.apicenter.APICenter;
import com.tmall.ighw.apicenter.APIResponse;
import com.tmall.ighw.apicenter.MtopCall;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * API方法逻辑
 */
public class ServiceMethod<ResponseT, ReturnT> {
    public final ApiRequest requestFactory;
    public final Converter2<MtopResponse,ResponseT> responseConverter;
    public final CallAdapter<ResponseT, ReturnT> callAdapter;

    public ServiceMethod(ApiRequest requestFactory, CallAdapter<ResponseT, ReturnT> callAdapter, Converter2<MtopResponse, ResponseT> responseConverter) {
        this.requestFactory = requestFactory;
        this.callAdapter = callAdapter;
        this.responseConverter = responseConverter;
    }


    public static <ResponseT, ReturnT> ServiceMethod<ResponseT, ReturnT> parseAnnotations(APICenter apiCenter, Method method) {
        Type returnType = method.getGenericReturnType();
        if (returnType == void.class) {
            throw Utils2.methodError(method, "Service methods cannot return void.");
        }

        Annotation[] annotations = method.getAnnotations();
        CallAdapter<ResponseT, ReturnT> callAdapter = createCallAdapter(apiCenter, method, returnType, annotations);

        // Response body type.
        Type responseType = callAdapter.responseType();
        // A body type equal to raw APIResponse means the type argument was left off, so no
        // converter could know the body type.
        if (responseType == APIResponse.class) {
            throw Utils2.methodError(method, "APIResponse must include generic type (e.g., APIResponse<String>)");
        }

        // The converter is chosen only after the adapter, because its target type is the adapter's
        // responseType.
        Converter2<MtopResponse, ResponseT> converter =createResponseConverter(apiCenter, method, responseType, annotations);

        ApiRequest requestFactory = ApiRequest.parse(apiCenter, method);

        return new ServiceMethod<>(requestFactory, callAdapter, converter);

    }

    public static <ResponseT, ReturnT>  CallAdapter<ResponseT, ReturnT> createCallAdapter(APICenter apiCenter, Method method, Type type, Annotation[] annotations) {
        // Any RuntimeException from the adapter lookup is rethrown through Utils2.methodError,
        // with the method and type in the message.
        try {
            // noinspection unchecked
            return (CallAdapter<ResponseT, ReturnT>) apiCenter.nextCallAdapter(type, annotations);
        } catch (RuntimeException e) {
            throw Utils2.methodError(method, e, "Unable to create call adapter for %s", type);
        }
    }

    public static <ResponseT> Converter2<MtopResponse, ResponseT> createResponseConverter(APICenter apiCenter, Method method, Type type, Annotation[] annotations) {
        try {
            return apiCenter.nextResponseConverter(type, annotations);
        } catch (RuntimeException e) {
            throw Utils2.methodError(method, e, "Unable to create converter for %s", type);
        }
    }

    public ReturnT adapt(Object [] args) {
        // Each invocation builds its own call from these arguments; the adapter decides whether it
        // runs at once, later or on subscription.
        MtopCall<ResponseT> apiCall = new MtopCall<>(requestFactory, args, responseConverter);
        return callAdapter.adapt(apiCall);
    }
}
