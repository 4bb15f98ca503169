package com.taobao.message.message_open_api.api;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.message_open_api.core.IObserver;

import java.util.Map;

/**
 * One open API: runs the call named by method with its JSON param and reports to the observer.
 */
public interface ICall<T> {
    void call(String method, JSONObject param, Map<String, Object> reference, IObserver<T> observer);
}
