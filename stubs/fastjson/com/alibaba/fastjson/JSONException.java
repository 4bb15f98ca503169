// Stand-in for fastjson's com.alibaba.fastjson.JSONException (Alibaba fastjson): thrown on text that
// is no valid JSON or a value that can't be cast.
package com.alibaba.fastjson;

public class JSONException extends RuntimeException {
    public JSONException() {
    }

    public JSONException(String message) {
        super(message);
    }

    public JSONException(String message, Throwable cause) {
        super(message, cause);
    }
}
