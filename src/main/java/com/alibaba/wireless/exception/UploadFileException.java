/*
 * Unchecked exception type raised for upload failures; its five constructors simply pass the
 * optional message, cause, suppression flag and stack-trace flag to RuntimeException, so callers
 * need not declare it.
 */
package com.alibaba.wireless.exception;

public class UploadFileException extends RuntimeException {
    public UploadFileException() {
    }

    public UploadFileException(String message) {
        super(message);
    }

    public UploadFileException(String message, Throwable cause) {
        super(message, cause);
    }

    public UploadFileException(Throwable cause) {
        super(cause);
    }

    public UploadFileException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
