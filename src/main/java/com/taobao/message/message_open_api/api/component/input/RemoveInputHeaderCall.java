/*
 * Registers the call name "componentAPI.input.removeInputHeader" with an ICall implementation
 * whose call method has an empty body, so it reads no parameters and notifies the observer of
 * nothing.
 */
package com.taobao.message.message_open_api.api.component.input;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.core.IObserver;

import java.util.Map;

@Call(name = "componentAPI.input.removeInputHeader")
public class RemoveInputHeaderCall implements ICall<Void> {
    public static final String TAG = "RemoveInputHeaderCall";

    public static final String AFFECT_MESSAGE_FLOW = "affectMessageFlow";

    @Override
    public void call(String method,final JSONObject data, Map<String, Object> map, final IObserver<Void> observer) {
    }
}
