/*
 * Answers "componentAPI.input.containsChatInputItem" with a Boolean telling whether the chat input
 * for the given id holds an item with the requested action name. The input is looked up through
 * the open context in the map, and the result is passed to onNext, followed by onComplete. A
 * missing actionName or a failed lookup ends in onError instead, with no value emitted.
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

@Call(name = "componentAPI.input.containsChatInputItem")
public class ContainsChatInputItemCall implements ICall<Boolean> {
    public static final String TAG = "ContainsChatInputItemCall";

    public static final String ACTION_NAME = "actionName";

    @Override
    public void call(String method,final JSONObject param, Map<String, Object> map, final IObserver<Boolean> observer) {
        if (param.containsKey(ACTION_NAME)) {

            CUtil.getChatInput( CUtil.getOpenContextFromContext(map), param.getString("id")).subscribe(new Consumer<InputContract.IInput>() {
                @Override
                public void accept(InputContract.IInput input) throws Exception {
                    // The answer comes straight from the input component; this call adds no
                    // matching logic of its own.
                    observer.onNext(input.containsChatInputItem(param.getString(ACTION_NAME)));
                    observer.onComplete();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // A fixed code and message built from TAG; the throwable's detail is not
                    // passed on.
                    observer.onError(new CallException(TAG,TAG+"getChatInputException"));
                }
            });

        } else {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, "actionName is null"));
        }
    }

}
