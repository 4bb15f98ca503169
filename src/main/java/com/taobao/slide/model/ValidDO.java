package com.taobao.slide.model;

/**
 * A model that can tell whether its content may be used.
 */
public interface ValidDO {
    boolean isValid();
}
