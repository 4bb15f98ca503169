/*
 * Wraps a DataCallback so that message results are split and, optionally, composed before they
 * reach the caller. onData unwraps the payload with messageFunc.map and runs the list through
 * ImageTextMessageManager.splitImageTextMessages. It then either maps the split list straight back
 * with reverseMap or, when callContext sets "needComposeData", passes it to
 * BaseDataComposeImpl.handleMsg and forwards each composed list. The caller's onComplete waits
 * until the source and every started composition have completed, tracked by two atomic counters.
 */
package com.taobao.message.datasdk.facade.dataCompose.callbackhandle;

import com.taobao.message.datasdk.facade.DataSDKRuntimeException;
import com.taobao.message.datasdk.facade.dataCompose.BaseDataComposeImpl;
import com.taobao.message.datasdk.facade.imagetext.ImageTextMessageManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Purpose: 用于在data返回时调用数据组装
 */
public class MessageDataCallbackHandle<T> implements DataCallback<T> {

    public String identifier;
    public String channelType;
    public ImageTextMessageManager imageTextMessageManager;
    public Map<String, Object> callContext;
    public DataCallback<T> callback;

    public Func<T, List<Message>> messageFunc;

    public BaseDataComposeImpl dataCompose;

    /**
     * Expected completions: 1 for the source's onComplete plus one per composing onData.
     */
    public AtomicInteger needOnCompleteCount = new AtomicInteger(1);
    public AtomicInteger realOnCompleteCount = new AtomicInteger(0);

    public String TAG;

    public MessageDataCallbackHandle(String identifier,
                                     String channelType,
                                     ImageTextMessageManager imageTextMessageManager,
                                     Map<String, Object> callContext,
                                     DataCallback<T> callback,
                                     Func<T, List<Message>> messageFunc){
        this.identifier = identifier;
        this.channelType = channelType;
        this.imageTextMessageManager = imageTextMessageManager;
        this.callContext = callContext;
        this.callback = callback;
        this.messageFunc = messageFunc;
        this.TAG = "MessageDataCallbackHandle_"+identifier+"_"+channelType;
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

        if(callback == null){
            return;
        }

        if(data == null){
            callback.onData(null);
            return;
        }

        // Splitting happens before the compose check, so uncomposed results also reach the caller
        // in split form.
        List<Message> messageList = imageTextMessageManager.splitImageTextMessages(messageFunc.map(data));

        if(!ValueUtil.getBoolean(callContext, "needComposeData", false)){
            if(Env.isDebug()){
                MessageLog.i(TAG, "no needCompose");
            }
            callback.onData(messageFunc.reverseMap(messageList));
            return;
        }else {
            if(Env.isDebug()){
                MessageLog.i(TAG, "needCompose");
            }
        }

        // The needCallbackFirst flag is read from the "need_report_message_first" key, and it
        // defaults to true when that key is absent.
        boolean needCallbackFirst = ValueUtil.getBoolean(callContext, "need_report_message_first", true);

        // Counted before handleMsg runs, so a composition that completes synchronously finds its
        // completion already expected.
        needOnCompleteCount.incrementAndGet();
        dataCompose.handleMsg(messageList, callContext, needCallbackFirst, new DataCallback<List<Message>>() {
            @Override
            public void onComplete() {
                onCompleteImpl();
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object serverExt) {
                // Debug builds throw composition errors as DataSDKRuntimeException; other builds
                // log them and forward them to the caller.
                if(Env.isDebug()){
                    throw new DataSDKRuntimeException(errorCode, errorMsg, serverExt);
                }else {
                    MessageLog.e(TAG, "new dataCompose error: "+errorCode+", "+errorMsg);
                    callback.onError(errorCode, errorMsg, serverExt);
                }
            }

            @Override
            public void onData(List<Message> data) {
                // A null composed list is not forwarded.
                if(data != null){
                    callback.onData(messageFunc.reverseMap(data));
                }
            }
        });
    }

    private void onCompleteImpl(){
        // The caller's onComplete fires when real completions equal expected ones. Example: after
        // one composed onData, need is 2; the source's onComplete makes real 1, and the
        // composition's makes it 2 and triggers the call.
        if(realOnCompleteCount.addAndGet(1) == needOnCompleteCount.get()){
            callback.onComplete();
        }
    }

}
