/*
 * Fixed set of eight value kinds, with no fields or methods.
 */
package com.selrovel.idl.msgpacklite;

public enum ValueType {
    NIL,
    BOOLEAN,
    INTEGER,
    FLOAT,
    ARRAY,
    MAP,
    DATE,
    RAW;
}
