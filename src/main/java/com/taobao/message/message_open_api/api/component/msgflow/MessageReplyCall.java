/*
 * Handles componentAPI.msgflow.messageReply. It resolves the message flow named by "id" and
 * switches to the Android main thread. It then finds the view object of the message whose code
 * matches "messageCode" and dispatches an MPMEventQuote bubble event carrying that object and the
 * "content" text. The flow component handles the quote event, and this call only completes the
 * observer after dispatching it.
 */
package com.taobao.message.message_open_api.api.component.msgflow;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.util.CUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.Map;

@Call(name = "componentAPI.msgflow.messageReply")
public class MessageReplyCall implements ICall<Void> {

    public static final String TAG = "MessageReplyCall";

    /**
     * Linear scan of the flow's current view list. It returns the first MessageVO whose
     * originMessage is a Message with an equal code, or null when none matches or the list holds
     * no Message originals.
     */
    private MessageVO findMessage(MessageFlowContract.IMessageFlow messageFlow, MsgCode msgCode) {
        for (MessageVO m : messageFlow.getMessageVOList()) {
            Object originM = m.originMessage;
            if (originM != null && originM instanceof Message) {
                if (msgCode.equals(((Message)originM).getCode())) {
                    return m;
                }
            }
        }
        return null;
    }

    @Override
    public void call(String baseContext, final JSONObject params, Map<String, Object> jsContext, final IObserver<Void> observer) {
        // observeOn moves the consumer to the main thread, so parsing the params, the lookup and
        // the dispatch all run there rather than on the thread that resolved the component.
        CUtil.getMessageFlow(CUtil.getOpenContextFromContext(jsContext), params.getString("id"))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<MessageFlowContract.IMessageFlow>() {
            @Override
            public void accept(MessageFlowContract.IMessageFlow iMessageFlow) throws Exception {
                MsgCode messageCode = params.getObject("messageCode", MsgCode.class);
                String text = params.getString("content");
                if (messageCode == null) {
                    observer.onError(new CallException(TAG, "param error. [messageCode]"));
                    return;
                } else {
                    MessageVO messageVO = findMessage(iMessageFlow, messageCode);
                    // The found view object, or null when nothing matched, goes in event.object,
                    // and the reply text goes in strArg0.
                    BubbleEvent event = BubbleEvent.obtain("MPMEventQuote");
                    event.object = messageVO;
                    event.strArg0 = text;
                    iMessageFlow.dispatch(event);
                    observer.onComplete();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                observer.onError(new CallException(TAG, throwable.toString()));
            }
        });
    }
}
