package com.alibaba.wireless.lst.turbox.core.common.utils;

import android.text.TextUtils;

/**
 * The error a turbox data loader reports: the mtop ret code and the server's description, and
 * the text shown to the user for any throwable.
 */
public class MtopError {

    public static class Error extends RuntimeException {
        public final String code;
        public final String description;

        public Error(String code) {
            this(code, null);
        }

        public Error(String code, String description) {
            super(TextUtils.isEmpty(description) ? code : description);
            this.code = code;
            this.description = description;
        }
    }

    /** The server's description for an Error with one, else the throwable's own message. */
    public static String getErrorMessage(Throwable throwable) {
        if (throwable == null) {
            return null;
        }
        if (throwable instanceof Error && !TextUtils.isEmpty(((Error) throwable).description)) {
            return ((Error) throwable).description;
        }
        return throwable.getMessage();
    }
}
