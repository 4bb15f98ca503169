/*
 * Handles "componentAPI.input.setInputText" by looking up the chat input for the given id, setting
 * its text to the "text" parameter, then completing the observer. The text key is not checked
 * first; when it is absent, fastjson's getString yields null and setInputText receives that null.
 * A lookup failure gives onError with TAG as the code.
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

@Call(name = "componentAPI.input.setInputText")
public class SetInputTextCall implements ICall<Void> {
    public static final String TAG = "SetInputTextCall";

    @Override
    public void call(String method, final JSONObject param, Map<String, Object> map, final IObserver<Void> observer) {
        CUtil.getChatInput( CUtil.getOpenContextFromContext(map), param.getString("id")).subscribe(new Consumer<InputContract.IInput>() {
            @Override
            public void accept(InputContract.IInput input) throws Exception {
                // The text is read only after the input has been delivered, inside the subscriber.
                input.setInputText(param.getString("text"));
                observer.onComplete();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A fixed message built from TAG; the throwable's detail is dropped.
                observer.onError(new CallException(TAG,TAG+"getChatInputException"));
            }
        });

    }
}
