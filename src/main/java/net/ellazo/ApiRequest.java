/*
 * Reads a service method's annotations once into request settings, then turns each invocation's
 * arguments into a request object. parse takes name and version from @API, picks GET when @GET is
 * present and POST otherwise, sets flags from @Encode and @Session, and collects @Field names in
 * parameter order. toMtopRequest pairs arguments with those names by position.
 */
package net.ellazo;

import android.text.TextUtils;

import com.tmall.ighw.apicenter.APICenter;
import com.tmall.ighw.apicenter.http.API;
import com.tmall.ighw.apicenter.http.Encode;
import com.tmall.ighw.apicenter.http.Field;
import com.tmall.ighw.apicenter.http.GET;
import com.tmall.ighw.apicenter.http.Session;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.util.ReflectUtil;

/**
 * API请求解析
 */
public final class ApiRequest {
    public final APICenter center;
    public MethodEnum method;
    public String apiName;
    public String version;
    public boolean needSession;
    public boolean encode;
    public ArrayList<String> paramNames = new ArrayList<>();

    /**
     * Only center is set here; every other field is filled in by parse.
     */
    public ApiRequest(APICenter center, Method method) {
        this.center = center;

        Annotation[] annotations = method.getAnnotations();
        Type[] parameterTypes = method.getGenericParameterTypes();
        Annotation[][] parameterAnnotationsArray = method.getParameterAnnotations();
    }

    public static ApiRequest parse(APICenter center, Method method) {
        ApiRequest requestFactory = new ApiRequest(center, method);

        API anno = method.getAnnotation(API.class);
        // A method without @API fails here, before any other field is set.
        if (anno == null) {
            throw new IllegalArgumentException("NOT FOUND @API");
        }

        requestFactory.apiName = anno.value();
        requestFactory.version = anno.version();
        if (method.isAnnotationPresent(GET.class)) {
            requestFactory.method = MethodEnum.GET;
        } else {
            requestFactory.method = MethodEnum.POST;
        }
        requestFactory.encode = method.isAnnotationPresent(Encode.class);
        requestFactory.needSession = method.isAnnotationPresent(Session.class);

        Annotation[][] parameterAnnotationsArray = method.getParameterAnnotations();

        //一个参数多个注解，因此要个两层循环
        for (Annotation[] annotations : parameterAnnotationsArray) {
            for (Annotation annotation : annotations) {
                if (annotation instanceof Field) {
                    String value = ((Field)annotation).value();
                    // An empty or null @Field value is rejected with IllegalArgumentException.
                    if (TextUtils.isEmpty(value)) {
                        throw new IllegalArgumentException("invalid @Field: " + value);
                    }
                    requestFactory.paramNames.add(value);
                }
            }
        }
        return requestFactory;
    }

    public MtopRequest toMtopRequest(Object [] args) throws IllegalArgumentException {
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(apiName);
        mtopRequest.setVersion(version);
        mtopRequest.setNeedSession(needSession);
        mtopRequest.setNeedEcode(encode);

        try {
            Map<String, String> data = new HashMap<>();
            // Example: @Field("id") long a, @Field("q") String b called with (7, null) gives data
            // {id=7}. Null arguments are dropped, and the others become strings via
            // String.valueOf.
            for (int i = 0; i < args.length; ++i) {
                if (args[i] != null) {
                    data.put(paramNames.get(i), String.valueOf(args[i]));
                }
            }

            String convertDataStr = ReflectUtil.convertMapToDataStr(data);
            mtopRequest.setData(convertDataStr);
        } catch (Throwable t) {
            throw new IllegalArgumentException("create call failed", t);
        }
        return mtopRequest;
    }
}
