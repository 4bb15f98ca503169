/*
 * Registers the componentAPI.msgflow.sendMemoryMessage call name for an ICall whose result type is
 * Boolean. Its call method returns at once, reading no params or context and sending nothing to
 * the observer.
 */
package com.taobao.message.message_open_api.api.component.msgflow;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.core.IObserver;

import java.util.Map;

@Call(name = "componentAPI.msgflow.sendMemoryMessage")
public class SendMemoryMessageCall implements ICall<Boolean> {
    public static final String TAG = "SendMemoryMessageCall";
    @Override
    public void call(String baseContext, JSONObject params, Map<String, Object> jsContext, IObserver<Boolean> observer) {

    }
}
