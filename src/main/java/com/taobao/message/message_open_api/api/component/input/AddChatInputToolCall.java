/*
 * Handles the call registered as "componentAPI.input.addChatInputTool". It checks that the
 * parameters carry a chat input item, then looks up the chat input component for the given id
 * through the open context held in the map. It converts the item with fastjson into a
 * ChatInputItemVO and adds it to the input as a tool. The observer gets onComplete after the tool
 * is added, or onError if the item key is absent or the lookup fails.
 */
package com.taobao.message.message_open_api.api.component.input;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.util.CUtil;

import io.reactivex.functions.Consumer;

import java.util.Map;

@Call(name = "componentAPI.input.addChatInputTool")
public class AddChatInputToolCall implements ICall<Void> {
    /**
     * Used both as the error code and as the prefix of the error message when the input lookup
     * fails.
     */
    public static final String TAG = "AddChatInputToolCall";

    public static final String CHAT_INPUT_ITEM = "chatInputItem";

    @Override
    public void call(String method,final JSONObject param, Map<String, Object> map, final IObserver<Void> observer) {
        // containsKey only tests presence, so a key mapped to null still passes this check and
        // goes on to the conversion below.
        if (param.containsKey(CHAT_INPUT_ITEM)) {

            CUtil.getChatInput( CUtil.getOpenContextFromContext(map), param.getString("id")).subscribe(new Consumer<InputContract.IInput>() {
                @Override
                public void accept(InputContract.IInput input) throws Exception {
                    input.addChatInputTool(param.getObject(CHAT_INPUT_ITEM,ChatInputItemVO.class));
                    observer.onComplete();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // The throwable itself is dropped; only a fixed code and message reach the
                    // caller.
                    observer.onError(new CallException(TAG,TAG+"getChatInputException"));
                }
            });

        } else {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, "chatInputItem is null"));
        }
    }
}
