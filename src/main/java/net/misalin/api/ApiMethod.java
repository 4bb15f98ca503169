/*
 * Describes one call on an API interface, built per invocation by ApiProxyFactory and handed to
 * its converter. It reads the method's @Api, @Session and @Param annotations together with the
 * call's arguments. From these it records the API name, version, POST flag, session flags and a
 * map from parameter names to arguments. The constructor throws IllegalArgumentException when @Api
 * is missing, when a parameter's first annotation is not @Param, or when a @Param name is empty.
 */
package net.misalin.api;

import android.text.TextUtils;

import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;
import com.alibaba.wireless.service.net.ann.Session;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ApiMethod {
    public final String apiName;
    public String version = "1.0";
    public boolean sessionEncode = false;
    public boolean sessionRequired = false;
    public boolean post = false;

    public Map<String, Object> params = new HashMap<String, Object>();

    public ApiMethod(Invocation invocation) {
        Api api = Invocation.getMethod(invocation).getAnnotation(Api.class);
        if (api == null) {
            throw new IllegalArgumentException("no @API");
        }
        apiName = api.value();
        version = api.version();
        post = api.post();

        sessionRequired = Invocation.getMethod(invocation).isAnnotationPresent(Session.class);
        if (sessionRequired) {
            Session session = Invocation.getMethod(invocation).getAnnotation(Session.class);
            // Without @Session, both session flags stay false.
            sessionEncode = session.encode();
        }

        Annotation[][] annotations = Invocation.getMethod(invocation).getParameterAnnotations();
        Object[] args = Invocation.getArgs(invocation);
        // For a method with no parameters the proxy passes null args, but annotations is then
        // empty, so args is never read.
        for (int i = 0; i < annotations.length; i++) {
            Annotation[] annotationList = annotations[i];
            // Only each parameter's first annotation is checked. Parameters with no annotations
            // are ignored.
            if (annotationList.length > 0) {
                Annotation paramAnn = annotationList[0];
                if (paramAnn instanceof Param) {
                    Param parameter = (Param) paramAnn;
                    String paramName = parameter.value();
                    if (TextUtils.isEmpty(paramName)) {
                        throw new IllegalArgumentException("invalid @Parameter: " + paramName);
                    }

                    Object value = args[i];
                    // A null argument leaves its name out of params entirely. If two parameters
                    // share a name, the later one wins.
                    if (value != null) {
                        params.put(paramName, value);
                    }
                } else {
                    throw new IllegalArgumentException("no @Parameter");
                }
            }
        }
    }

    public String getApiName() {
        return apiName;
    }

    public String getVersion() {
        return version;
    }

    public boolean isPost() {
        return post;
    }

    public boolean isSessionEncode() {
        return sessionEncode;
    }

    public boolean isSessionRequired() {
        return sessionRequired;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    /**
     * Pairs the invoked method with its argument array, read through the static accessors.
     */
    public final static class Invocation {
        public final Method method;
        public final Object[] args;

        public Invocation(Method method, Object[] args) {
            this.method = method;
            this.args = args;
        }

        public static Method getMethod(Invocation invocation) {
            return invocation.method;
        }

        public static Object[] getArgs(Invocation invocation) {
            return invocation.args;
        }
    }
}
