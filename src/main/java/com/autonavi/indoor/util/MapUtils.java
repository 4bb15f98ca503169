package com.autonavi.indoor.util;

import java.util.Arrays;

/**
 * Byte helpers of the indoor location code.
 */
public class MapUtils {
    /** The first length bytes of data, as a new array. */
    public static byte[] copyOf(byte[] data, int length) {
        return Arrays.copyOf(data, length);
    }
}
