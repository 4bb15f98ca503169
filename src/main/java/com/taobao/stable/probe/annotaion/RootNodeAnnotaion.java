package com.taobao.stable.probe.annotaion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the method that reports a probe tree's root node: its description and the names of the
 * methods that give the root point and the sub root point.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RootNodeAnnotaion {
    String describe();

    String rPoint();

    String rSubPoint();
}
