/*
 * Passes each batch of arrived messages to the bypass service of its account and channel, which
 * changes the conversation context for them.
 */
package com.taobao.message.datasdk.facade.openpoint.impl;

import com.taobao.message.datasdk.facade.bc.splitflow.IByPassService;
import com.taobao.message.datasdk.facade.openpoint.IMsgArriveOpenPoint;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;

/**
 * 消息到达后，修改会话的sendTarget
 */
public class MsgArriveChangeConvReceiveTarget implements IMsgArriveOpenPoint{


    public String channelType;

    public String identifier;

    public IByPassService mIByPassService;



    /**
     * Takes the account identifier and channel type directly; together they select the bypass
     * service later.
     */
    public MsgArriveChangeConvReceiveTarget(String identifier, String channelType) {
        this.channelType = channelType;
        this.identifier = identifier;
    }

    @Override
    public void onMessageArrive(List<Message> messageList) {
        // The service is looked up on the first batch and kept. While none is found, each batch
        // retries the lookup.
        if (mIByPassService == null) {
            mIByPassService = GlobalContainer.getInstance().get(IByPassService.class, identifier, channelType);
        }
        if (mIByPassService != null) {
            mIByPassService.changeConversationContext(messageList);
        }else{
            String msg = "MsgArriveChangeConvReceiveTarget impl is null " + channelType;
            // Debug builds throw when the service is missing; release builds log it and leave the
            // messages as they are.
            if (Env.isDebug()) {
                throw new RuntimeException(msg);
            } else {
                MessageLog.e("onMessageArrive", msg);
            }
        }

    }
}
