/*
 * Handles "componentAPI.input.deleteInputChar": it looks up the chat input for the given id
 * through the open context in the map, asks it to delete a character, then completes the observer.
 * No parameter besides "id" is read, so there is no validation step. A failed lookup reports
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

@Call(name = "componentAPI.input.deleteInputChar")
public class  DeleteInputCharCall implements ICall<Void> {
    public static final String TAG = "DeleteInputChar";


    @Override
    public void call(String method, final JSONObject data, Map<String, Object> map, final IObserver<Void> observer) {
        CUtil.getChatInput( CUtil.getOpenContextFromContext(map), data.getString("id")).subscribe(new Consumer<InputContract.IInput>() {
            @Override
            public void accept(InputContract.IInput input) throws Exception {
                // Which character is removed is decided by the input component, not here.
                input.deleteInputChar();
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
