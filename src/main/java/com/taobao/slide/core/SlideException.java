/*
 * Checked exception that carries an integer error code next to the usual message and cause; every
 * constructor sets the code, which getCode returns.
 */
package com.taobao.slide.core;

public class SlideException extends Exception {
    /**
     * Public and mutable, so callers can also read or overwrite it directly.
     */
    public int errorCode;

    public SlideException(int errorcode){
        this.errorCode=errorcode;
    }

    public int getCode() {
        return errorCode;
    }

    public SlideException(int errorcode,String detailMessage) {
        super(detailMessage);
        this.errorCode=errorcode;
    }

    public SlideException(int errorcode,Throwable throwable) {
        super(throwable);
        this.errorCode=errorcode;
    }

    public SlideException(int errorcode,String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.errorCode=errorcode;
    }

}
