/*
 * Unchecked exception type for failures while writing data to a file; each constructor forwards
 * its arguments unchanged to RuntimeException, so throwing it needs no throws clause and callers
 * may catch it or let it propagate.
 */
package com.alibaba.wireless.exception;

public class WriteDataToFileException extends RuntimeException {
    public WriteDataToFileException() {
    }

    public WriteDataToFileException(String message) {
        super(message);
    }

    public WriteDataToFileException(String message, Throwable cause) {
        super(message, cause);
    }

    public WriteDataToFileException(Throwable cause) {
        super(cause);
    }

    public WriteDataToFileException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
