package com.alibaba.motu.crashreportadapter.module;

/**
 * How reported exceptions are grouped: by stack or by content. The names match the error
 * reporter's own AggregationType, which the handler maps them to by name.
 */
public enum AggregationType {
    STACK,
    CONTENT
}
