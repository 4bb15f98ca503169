package com.taobao.xcode.szxing;

/**
 * Thrown when a code cannot be encoded; wraps the served ZXing's exception.
 */
public final class WriterException extends Exception {

    public WriterException(Throwable cause) {
        super(cause);
    }
}
