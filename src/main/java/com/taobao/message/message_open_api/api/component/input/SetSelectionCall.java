/*
 * Handles "componentAPI.input.setSelection". When a "selection" parameter is present, it looks up
 * the chat input for the given id and sets the selection to that integer, then completes the
 * observer. A missing selection key or a failed lookup ends in onError instead.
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

@Call(name = "componentAPI.input.setSelection")
public class SetSelectionCall implements ICall<Void> {
    /**
     * This TAG names this call, so errors from this call carry its own name.
     */
    public static final String TAG = "SetSelection";

    /**
     * Only the key's presence is checked. The value is read with getInteger and passed on with no
     * range check here, so any limits on the position are left to the input component.
     */
    public static final String SELECTION = "selection";

    @Override
    public void call(String method, final JSONObject data, Map<String, Object> map, final IObserver<Void> observer) {
        if (data.containsKey(SELECTION)) {

            CUtil.getChatInput( CUtil.getOpenContextFromContext(map), data.getString("id")).subscribe(new Consumer<InputContract.IInput>() {
                @Override
                public void accept(InputContract.IInput input) throws Exception {
                    // The integer is read inside the subscriber, once the input has been
                    // delivered.
                    input.setSelection(data.getInteger(SELECTION));
                    observer.onComplete();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // The lookup error is reported with TAG as the code and a fixed message; the
                    // throwable is not passed on.
                    observer.onError(new CallException(TAG,TAG+"getChatInputException"));
                }
            });

        } else {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, "selection is null"));
        }
    }

}
