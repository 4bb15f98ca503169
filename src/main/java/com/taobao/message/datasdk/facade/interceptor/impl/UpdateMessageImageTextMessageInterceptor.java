/*
 * Rewrites the message codes in a batch of update requests to the codes the image-text manager
 * maps them to. The updates then apply to the messages under those codes.
 */
package com.taobao.message.datasdk.facade.interceptor.impl;

import com.taobao.message.annotation.intercept.IMethodInterceptor;
import com.taobao.message.datasdk.facade.imagetext.ImageTextMessageManager;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;

import java.util.ArrayList;
import java.util.List;

/**
 * 更新消息时的解析
 *
 */
public class UpdateMessageImageTextMessageInterceptor implements IMethodInterceptor {
    public ImageTextMessageManager imageTextMessageManager;

    public UpdateMessageImageTextMessageInterceptor(String identifier, String type) {
        imageTextMessageManager = ImageTextMessageManager.getInstance(identifier, type);
    }

    /**
     * An empty array throws, a null first argument is returned unchanged, and a first argument
     * that is not a List throws.
     */
    @Override
    public Object[] intercept(Object... params) {
        if(params.length == 0){
            throw new RuntimeException("params is empty");
        }
        if(params[0] == null){
            return params;
        }
        if(params[0] instanceof List){
            List<MessageUpdateData> messageList = (List<MessageUpdateData>)params[0];
            // Builds new update objects instead of editing the caller's. The caller's list and its
            // entries keep their codes, and the output keeps the input's size and order.
            List<MessageUpdateData> realList = new ArrayList<>();
            for (MessageUpdateData messageUpdateData :
                    messageList) {
                MessageUpdateData realData = new MessageUpdateData();
                // Only the message code is translated. The conversation code and the update
                // payload are copied across as they are.
                realData.setCode(imageTextMessageManager.getOriginMsgCode(messageUpdateData.getCode()));
                realData.setConversationCode(messageUpdateData.getConversationCode());
                realData.setUpdate(messageUpdateData.getUpdate());
                realList.add(realData);
            }
            // The intercepted update call receives the rewritten list in place of the original.
            params[0] = realList;
        }else {
            throw new RuntimeException("param[0] type = "+params[0].getClass());
        }
        return params;
    }
}
