package com.taobao.xcode.szxing;

/**
 * Stand-in for the repackaged ZXing (com.taobao.xcode.szxing) WriterException: thrown when a
 * code cannot be encoded; wraps the served ZXing's exception.
 */
public final class WriterException extends Exception {

    public WriterException(Throwable cause) {
        super(cause);
    }
}
