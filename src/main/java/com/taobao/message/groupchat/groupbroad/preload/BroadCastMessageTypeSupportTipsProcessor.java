/*
 * Scans each batch of loaded messages and marks broadcast-tip messages, those whose ext vipMsgType
 * is "1", as shown. Marking stops once three distinct message ids are recorded in
 * MessageBroadCastTipsNumCache. Each marked message gets a background storage update that sets
 * isBroadCastTipsShow to "1" in its ext, and once the limit is reached the cache's store()
 * persists the recorded ids. The result callback receives the same map, conversation and list it
 * was given, and it runs before the background updates finish.
 */
package com.taobao.message.groupchat.groupbroad.preload;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.component.messageflow.preload.IMessageResCallBack;
import com.taobao.message.chat.component.messageflow.preload.IMessageResProcessor;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BroadCastMessageTypeSupportTipsProcessor implements IMessageResProcessor{

    public static final String TAG = ">>>>>BroadCastMessageTypeSupportTipsProcessor";
    /**
     * Preference key under which the cache persists its recorded message ids as JSON.
     */
    public static final String KEY_SP_NUM  = "KEY_SP_TIPS_NUM"  ;
    /**
     * Number of distinct messages that may be marked; tip messages after that are left as they
     * are.
     */
    public final static int KEY_SP_NUM_MAX  =  3 ;

    @Override
    public void dealMessageRes(final Map<String, Object> originalData, final Conversation conversation, final List<Message> messages, IMessageResCallBack messageResCallBack) {
        // A missing conversation or an empty batch skips all work but still reports back, so the
        // caller's chain continues.
        if(conversation == null){
            if(messageResCallBack != null){
                messageResCallBack.onMessageResResult(originalData, conversation, messages);
            }
            return;
        }
        if(messages == null || messages.isEmpty()){
            if(messageResCallBack != null){
                messageResCallBack.onMessageResResult(originalData, conversation, messages);
            }
            return;
        }
        // The callback is also called once the loop ends, with the same input.
        for(Message msg : messages){
            Map extMap = msg.getExt();
            // Any value other than "1", ignoring case, means the message is not a broadcast tip
            // and is skipped.
            if(!!!"1".equalsIgnoreCase(ValueUtil.getString(extMap, "vipMsgType")))//如果不是提示添加广播消息
            {
                continue;
            }
            // The cache is keyed by message id, so reloading an already recorded message uses up
            // no slot and marks it again. For example, with two ids recorded, a batch holding new
            // tip messages A and B marks A, raising the size to 3. For B, it then calls store().
            if(MessageBroadCastTipsNumCache.getInstance().getSize() < KEY_SP_NUM_MAX)//未完成添加3次
            {
                MessageBroadCastTipsNumCache.getInstance().put(msg.getCode().getMessageId(), "1");
                MessageLog.d(TAG, ">>>>>originalData ==" + JSON.toJSONString(extMap));
                updateMsgTipsExt(msg);
            }else if (!MessageBroadCastTipsNumCache.getInstance().hasStored()){
                MessageBroadCastTipsNumCache.getInstance().store();
                MessageLog.d(TAG, "size===" + MessageBroadCastTipsNumCache.getInstance().getSize());
                //write to sp;
            }
        }
        if(messageResCallBack != null){
            messageResCallBack.onMessageResResult(originalData, conversation, messages);
        }
    }


    /**
     * Runs on a background thread. It builds one update, addressed by the message's code and
     * conversation code, whose ext value holds only isBroadCastTipsShow "1". It sends the update
     * through the message service found for the current identifier and im_cc. If no service is
     * found, nothing is sent; errors are only logged.
     */
    private void updateMsgTipsExt(final Message message){
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                List<MessageUpdateData> messageUpdateDataList = new ArrayList<>();
                MessageUpdateData messageUpdateData = new MessageUpdateData();
                messageUpdateData.setCode(message.getCode());
                messageUpdateData.setConversationCode(message.getConversationCode());
                messageUpdateDataList.add(messageUpdateData);
                Map extMap = new HashMap();
                extMap.put("isBroadCastTipsShow", "1");
                messageUpdateData.setUpdateValue("ext",extMap);
                IMessageServiceFacade messageServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, TaoIdentifierProvider.getIdentifier() , "im_cc").getMessageService();
                if(messageServiceFacade == null){
                    return;
                }
                MessageLog.d(TAG, "messageUpdateData is ====\n" + JSON.toJSONString(messageUpdateData));
                messageServiceFacade.updateMessage(messageUpdateDataList, null, new DataCallback<List<MessageUpdateData>>() {
                    @Override
                    public void onData(List<MessageUpdateData> data) {
                        MessageLog.d(TAG, "message has been updated== \n" + JSON.toJSONString(message));
                    }

                    @Override
                    public void onError(String code, String info, Object postData) {
                        MessageLog.e(TAG,code + info);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        });
    }



}
