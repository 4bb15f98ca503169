package com.taobao.android.dinamicx;

import android.view.View;

/**
 * The outcome of a create or render call: the result, or the error that stopped it.
 */
public class DXResult<T extends View> {

    public T result;
    private String error;

    public DXResult() {
    }

    public DXResult(T result) {
        this.result = result;
    }

    public static <T extends View> DXResult<T> error(String message) {
        DXResult<T> r = new DXResult<>();
        r.error = message;
        return r;
    }

    public boolean hasError() {
        return error != null;
    }

    public String getError() {
        return error;
    }
}
