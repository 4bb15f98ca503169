/*
 * Handles the componentAPI.input.showSoftInput call. It resolves the chat input component named by
 * the "id" param from the open context carried in jsContext, asks it to show the soft keyboard,
 * and then completes the observer. Any error while resolving the input reaches the observer as a
 * CallException built from fixed strings, not from the original throwable.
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

@Call(name = "componentAPI.input.showSoftInput")
public class ShowSoftInputCall implements ICall<Void> {
    public static final String TAG = "ShowSoftInputCall";

    @Override
    public void call(String baseContext, JSONObject params, Map<String, Object> jsContext, final IObserver<Void> observer) {
        CUtil.getChatInput(CUtil.getOpenContextFromContext(jsContext), params.getString("id"))
        .subscribe(new Consumer<InputContract.IInput>() {
            @Override
            public void accept(InputContract.IInput iInput) throws Exception {
                // The observer completes only after showSoftInput returns, and it never receives
                // onNext, which matches the Void result type.
                iInput.showSoftInput();
                observer.onComplete();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                observer.onError(new CallException("ShowSoftInputCall", "ShowSoftInputCallgetChatInputException"));
            }
        });
    }
}
