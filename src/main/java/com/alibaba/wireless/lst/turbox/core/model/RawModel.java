package com.alibaba.wireless.lst.turbox.core.model;

/**
 * Page data that also carries the raw payload it was parsed from; expressions and dinamic
 * templates read the raw payload.
 */
public interface RawModel {
    Object getRaw();
}
