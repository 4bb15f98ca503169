/*
 * Lists value kinds: nil, scalars, arrays, maps and raw data.
 */
package com.selrovel.msgpack;

public enum DataType {
    NIL,
    BOOLEAN,
    BYTE,
    SHORT,
    INTEGER,
    LONG,
    FLOAT,
    DOUBLE,
    ARRAY,
    MAP,
    RAW;

    DataType() {
    }
}
