/*
 * Handles componentAPI.msgflow.listRefresh. It resolves the message flow component named by the
 * "id" param and tells it that its whole range changed, so every item is redrawn. Success is a
 * bare onComplete. A failure to resolve the component and a failure during the redraw both reach
 * the observer as a CallException built from the exception's toString.
 */
package com.taobao.message.message_open_api.api.component.msgflow;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.util.CUtil;

import io.reactivex.functions.Consumer;

import java.util.Map;

@Call(name = "componentAPI.msgflow.listRefresh")
public class ListRefreshCall implements ICall<Void> {
    public static final String TAG = "ListRefreshCall";

    @Override
    public void call(String baseContext, JSONObject params, Map<String, Object> jsContext, final IObserver<Void> observer) {
        CUtil.getMessageFlow(CUtil.getOpenContextFromContext(jsContext), params.getString("id"))
        .subscribe(new Consumer<MessageFlowContract.IMessageFlow>() {
            @Override
            public void accept(MessageFlowContract.IMessageFlow iMessageFlow) throws Exception {
                // The refresh and the completion run only when a component was resolved.
                if (iMessageFlow != null) {
                    // Exceptions from the redraw are logged under TAG and passed to the
                    // observer.
                    try{
                        iMessageFlow.notifyAllRangeChanged();
                    } catch (Exception e) {
                        MessageLog.e(TAG, e.toString());
                        observer.onError(new CallException(e.toString()));
                        // Returning here stops onComplete from following onError for the same
                        // call.
                        return;
                    }
                    observer.onComplete();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Resolution failures are converted with toString, so the message carries the
                // throwable's class name and its text.
                observer.onError(new CallException(throwable.toString()));
            }
        });
    }
}
