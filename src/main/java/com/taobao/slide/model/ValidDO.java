package com.taobao.slide.model;

/**
 * A slide model that can tell whether it holds usable data.
 */
public interface ValidDO {
    boolean isValid();
}
