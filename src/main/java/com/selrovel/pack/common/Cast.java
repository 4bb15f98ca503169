package com.selrovel.pack.common;

import java.lang.reflect.Type;

/**
 * Turns the bytes of a call into values and values into bytes, in one wire format (JSON, packed).
 */
public interface Cast {

    /** The bytes as one value of the given type. */
    Object cast(byte[] src, Type type) throws Exception;

    /** The bytes as the call's arguments, one per given type. */
    Object[] cast(byte[] src, Type[] argsType) throws Exception;

    /** A result (isResponse) or the arguments of a call as bytes. */
    byte[] cast(Object result, boolean isResponse) throws Exception;
}
