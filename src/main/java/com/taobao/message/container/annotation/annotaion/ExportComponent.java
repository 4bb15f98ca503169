package com.taobao.message.container.annotation.annotaion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a component class that the container can build by name: {@code name} is the key that
 * page configs use, {@code preload} asks for its class to be loaded early, {@code register} puts it
 * into the ClassPool.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ExportComponent {
    String name() default "";

    boolean preload() default false;

    boolean register() default false;
}
