// Stand-in for Taobao's ARanger IPC library (com.taobao.aranger): the name a method goes by on the
// remote side, when it differs from the Java name.
package com.taobao.aranger.annotation.method;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MethodName {
    String value();
}
