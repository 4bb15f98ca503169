package com.alibaba.wireless.service.net.ann;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the mtop API that a proxied service method calls; read by ApiMethod at call time.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Api {
    String value();

    String version() default "1.0";

    boolean post() default false;
}
