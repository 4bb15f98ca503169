/*
 * Wraps a DataCallback so that conversation results can go through data composition before they
 * reach the caller's callback. onData unwraps the payload into a conversation list with
 * conversationFunc.map and hands it to BaseDataComposeImpl.handleConv. It then maps each composed
 * list back with reverseMap before forwarding it. The caller's onComplete is held back until the
 * wrapped source and every composition started by onData have completed, tracked by two shared
 * atomic counters.
 */
package com.taobao.message.datasdk.facade.dataCompose.callbackhandle;

import com.taobao.message.datasdk.facade.DataSDKRuntimeException;
import com.taobao.message.datasdk.facade.dataCompose.BaseDataComposeImpl;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ConversationDataCallbackHandle<T> implements DataCallback<T> {

    public String identifier;
    public String channelType;
    public Map<String, Object> callContext;
    public DataCallback<T> callback;
    public Func<T, List<Conversation>> conversationFunc;
    public BaseDataComposeImpl dataCompose;

    /**
     * Starts at 1 to count the source's own onComplete; each composing onData adds one more
     * expected completion.
     */
    public AtomicInteger needOnCompleteCount = new AtomicInteger(1);
    public AtomicInteger realOnCompleteCount = new AtomicInteger(0);

    public String TAG;

    public ConversationDataCallbackHandle(String identifier,
                                          String channelType,
                                          Map<String, Object> callContext,
                                          DataCallback<T> callback,
                                          Func<T, List<Conversation>> conversationFunc){
        this.identifier = identifier;
        this.channelType = channelType;
        this.callContext = callContext;
        this.callback = callback;
        this.conversationFunc = conversationFunc;
        this.TAG = "ConversationDataCallbackHandle_"+identifier+"_"+channelType;
        this.dataCompose = new BaseDataComposeImpl(identifier, channelType);
    }

    @Override
    public void onComplete() {
        onCompleteImpl();
    }

    @Override
    public void onError(String errorCode, String errorMsg, Object serverExt) {
        if(callback != null){
            callback.onError(errorCode, errorMsg, serverExt);
        }
    }

    @Override
    public void onData(T data) {

        // With no caller callback, data is dropped and no composition starts.
        if(callback == null){
            return;
        }

        if(data == null){
            callback.onData(null);
            return;
        }

        // Composition is opt-in: a missing "needComposeData" key defaults to false, so data is
        // forwarded unchanged.
        if(!ValueUtil.getBoolean(callContext, "needComposeData", false)){
            callback.onData(data);
            return;
        }

        boolean needCallbackFirst = ValueUtil.getBoolean(callContext, "needCallbackFirst", true);

        // Raised before handleConv runs, so a composition that completes at once is already
        // expected.
        needOnCompleteCount.incrementAndGet();
        dataCompose.handleConv(conversationFunc.map(data), callContext, needCallbackFirst, new DataCallback<List<Conversation>>() {
            @Override
            public void onComplete() {
                onCompleteImpl();
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object serverExt) {
                // Debug builds throw a composition error as DataSDKRuntimeException; other builds
                // log it and forward it to the caller.
                if(Env.isDebug()){
                    throw new DataSDKRuntimeException(errorCode, errorMsg, serverExt);
                }else {
                    MessageLog.e(TAG, "new dataCompose error: "+errorCode+", "+errorMsg);
                    callback.onError(errorCode, errorMsg, serverExt);
                }
            }

            @Override
            public void onData(List<Conversation> data) {
                // A null composed list is not forwarded.
                if(data != null){
                    callback.onData(conversationFunc.reverseMap(data));
                }
            }
        });

    }

    private void onCompleteImpl(){
        // Example: one composed onData makes need 2; the source's onComplete takes real to 1, the
        // composition's takes it to 2, and only then does the caller get onComplete.
        if(realOnCompleteCount.addAndGet(1) == needOnCompleteCount.get()){
            callback.onComplete();
        }

    }
}
