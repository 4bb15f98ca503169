package com.taobao.message.annotation.intercept;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the interceptors that run, in order, before the annotated method; each is made with the
 * (identifier, type) constructor of the owning service.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MethodInterceptorAnnotation {
    Class<? extends IMethodInterceptor>[] interceptors();
}
