/*
 * Unchecked exception, since it extends RuntimeException, so callers need not declare it; each
 * constructor passes its message and cause straight to the superclass.
 */
package com.alibaba.evnelor.exception;

public class EvnelorException extends RuntimeException{

    public static final long serialVersionUID = 1L;

    public EvnelorException() {
        super();
    }


    public EvnelorException(
        String message,Throwable cause) {
        super(message,cause);
    }

    public EvnelorException(String message) {
        super(message);
    }

    public EvnelorException(Throwable cause) {
        super(cause);
    }
}
