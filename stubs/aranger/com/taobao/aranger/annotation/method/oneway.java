// Stand-in for Taobao's ARanger IPC library (com.taobao.aranger): a method whose caller does not
// wait for the remote side's answer.
package com.taobao.aranger.annotation.method;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface oneway {
}
