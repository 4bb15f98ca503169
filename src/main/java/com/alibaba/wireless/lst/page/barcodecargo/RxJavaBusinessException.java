package com.alibaba.wireless.lst.page.barcodecargo;

/**
 * A business failure handed down an Rx stream (a refused recognition, a server answer without
 * data): its message is shown to the user as it is, where any other error shows the network tip.
 */
public class RxJavaBusinessException extends RuntimeException {
    public RxJavaBusinessException(String message) {
        super(message);
    }
}
