package com.taobao.stable.probe.sdk.treelog.enums;

/**
 * The stage of one record in a combined flow. A flow starts with Start and its stages only move
 * forward, by code.
 */
public enum ElementCombinedType {
    Start(0),
    Procedure(1),
    End(2);

    public final int code;

    ElementCombinedType(int code) {
        this.code = code;
    }
}
