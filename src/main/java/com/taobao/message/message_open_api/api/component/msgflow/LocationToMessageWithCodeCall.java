/*
 * Handles componentAPI.msgflow.locateToMessageWithCode. It reads a MsgCode from the "messageCode"
 * param, resolves the message flow named by "id", and scrolls that flow to the message. A
 * successful scroll emits true and then completes. A missing or null code fails early with
 * ERR_CODE_INVALID_PARAM, before any component lookup.
 */
package com.taobao.message.message_open_api.api.component.msgflow;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.util.CUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import io.reactivex.functions.Consumer;

import java.util.Map;

@Call(name = "componentAPI.msgflow.locateToMessageWithCode")
public class LocationToMessageWithCodeCall implements ICall<Boolean> {
    public static final String TAG = "LocationToMessageWithCodeCall";
    @Override
    public void call(String baseContext, JSONObject params, Map<String, Object> jsContext, final IObserver<Boolean> observer) {
        // An absent key and a key whose value is null are rejected with the same message and code;
        // the else branch below handles the null case.
        if (!params.containsKey("messageCode")) {
            observer.onError(new CallException("messageCode is null", ErrorCodes.ERR_CODE_INVALID_PARAM));
            return;
        }

        // fastjson converts the nested JSON object into a MsgCode, and a JSON null yields null
        // here.
        final MsgCode messageCode = params.getObject("messageCode", MsgCode.class);
        if (messageCode != null) {
            CUtil.getMessageFlow(CUtil.getOpenContextFromContext(jsContext), params.getString("id"))
            .subscribe(new Consumer<MessageFlowContract.IMessageFlow>() {
                @Override
                public void accept(MessageFlowContract.IMessageFlow iMessageFlow) throws Exception {
                    if (iMessageFlow != null) {
                        iMessageFlow.scrollToMessage(messageCode);
                        // The observer gets true followed by onComplete, which is the only success
                        // sequence of this call.
                        observer.onNext(true);
                        observer.onComplete();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    observer.onError(new CallException(throwable.toString()));
                }
            });
        } else {
            observer.onError(new CallException("messageCode is null", ErrorCodes.ERR_CODE_INVALID_PARAM));
        }
    }
}
