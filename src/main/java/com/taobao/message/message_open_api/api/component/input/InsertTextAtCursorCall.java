/*
 * Handles the call registered as "componentAPI.input.insertTextAtCursor". It requires a "text"
 * parameter, looks up the chat input for the given id through the open context in the map, and
 * completes the observer once the input is delivered. A missing key or a failed lookup is reported
 * through onError.
 */
package com.taobao.message.message_open_api.api.component.input;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.util.CUtil;

import io.reactivex.functions.Consumer;

import java.util.Map;

@Call(name = "componentAPI.input.insertTextAtCursor")
public class InsertTextAtCursorCall implements ICall<Void> {
    public static final String TAG = "InsertTextAtCursor";

    /**
     * The key whose presence is required before the lookup starts.
     */
    public static final String TEXT = "text";

    @Override
    public void call(String method, final JSONObject data, Map<String, Object> map, final IObserver<Void> observer) {
        if (data.containsKey(TEXT)) {

            // The observer is notified from the subscriber's callbacks rather than directly in
            // call.
            CUtil.getChatInput( CUtil.getOpenContextFromContext(map), data.getString("id")).subscribe(new Consumer<InputContract.IInput>() {
                @Override
                public void accept(InputContract.IInput input) throws Exception {
                    observer.onComplete();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // Lookup errors carry TAG as the code and a fixed message; the throwable is
                    // not passed on.
                    observer.onError(new CallException(TAG,TAG+"getChatInputException"));
                }
            });

        } else {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, "selection is null"));
        }
    }
}
