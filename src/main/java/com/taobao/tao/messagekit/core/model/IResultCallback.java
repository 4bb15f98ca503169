package com.taobao.tao.messagekit.core.model;

import java.util.Map;

/** Told how a request of the message kit went: the result code and the answer's values. */
public interface IResultCallback {
    void onResult(int code, Map<String, Object> result);
}
