/*
 * Handles "componentAPI.input.removeChatInputTool". When an action name is given, it looks up the
 * chat input for the given id, removes the tool with that action name, then completes the
 * observer. Unlike the other lookups here, the result is observed on the Android main thread, so
 * the removal and the completion both run there. A missing actionName or a failed lookup ends in
 * onError.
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.Map;

@Call(name = "componentAPI.input.removeChatInputTool")
public class RemoveChatInputToolCall implements ICall<Void> {
    public static final String TAG = "RemoveChatInputToolCall";

    public static final String ACTION_NAME = "actionName";

    @Override
    public void call(String method,final JSONObject param, Map<String, Object> map, final IObserver<Void> observer) {
        if (param.containsKey(ACTION_NAME)) {

            // observeOn moves delivery of the input, and of any lookup error, to the main thread
            // before either consumer runs.
            CUtil.getChatInput( CUtil.getOpenContextFromContext(map), param.getString("id")).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<InputContract.IInput>() {
                @Override
                public void accept(InputContract.IInput input) throws Exception {
                    // The same "actionName" key checked above selects the tool to remove.
                    input.removeChatInputTool(param.getString(ACTION_NAME));
                    observer.onComplete();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    observer.onError(new CallException(TAG,TAG+"getChatInputException"));
                }
            });

        } else {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, "actionName is null"));
        }
    }
}
