// Stand-in for the Tmall store web container (com.tmall.ighw.wc.annotations.Version): the version of
// a JS bridge plugin's API.
package com.tmall.ighw.wc.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Version {
    int value();
}
