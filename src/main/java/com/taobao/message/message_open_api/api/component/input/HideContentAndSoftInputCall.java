/*
 * Handles "componentAPI.input.hideContentAndSoftInput". It looks up the chat input for the given
 * id and asks it to hide its content and soft input. The Boolean it returns is emitted to the
 * observer before completion. Only "id" is read from the parameters, and a failed lookup leads to
 * onError with TAG as the code.
 */
package com.taobao.message.message_open_api.api.component.input;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.util.CUtil;

import io.reactivex.functions.Consumer;

import java.util.Map;

@Call(name = "componentAPI.input.hideContentAndSoftInput")
public class HideContentAndSoftInputCall implements ICall<Boolean> {
    public static final String TAG = "HideContentAndSoftInput";


    @Override
    public void call(String method, final JSONObject data, Map<String, Object> map, final IObserver<Boolean> observer) {

        CUtil.getChatInput( CUtil.getOpenContextFromContext(map), data.getString("id")).subscribe(new Consumer<InputContract.IInput>() {
            @Override
            public void accept(InputContract.IInput input) throws Exception {
                // The emitted value is whatever hideContentAndSoftInput returns; this call does
                // not interpret it.
                observer.onNext(input.hideContentAndSoftInput());
                observer.onComplete();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                observer.onError(new CallException(TAG,TAG+"getChatInputException"));
            }
        });

    }
}
