/*
 * Marks each message in a batch as sent or received and hands the whole batch to the callback at
 * once. A message counts as sent only when both its sender's target id and target type equal the
 * userId and accountType given to the constructor. It also rewrites the message type of messages
 * whose status is 2.
 */
package com.taobao.message.datasdk.facade.inter.impl.viewmap.message;

import com.taobao.message.datasdk.facade.inter.impl.viewmap.IMessageViewMapOpenPoint;
import com.taobao.message.datasdk.facade.message.MessageExtUtil;
import com.taobao.message.datasdk.facade.openpoint.UserContext;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息方向开点
 *
 */
public class MessageDirectionOpenPoint implements IMessageViewMapOpenPoint {
    public String userId;
    public String accountType;

    public MessageDirectionOpenPoint(String userId, String accountType) {
        this.userId = userId;
        this.accountType = accountType;
    }

    @Override
    public void onInitContext(UserContext context) {

    }

    /**
     * Mutates the messages in place, calls onData and then onComplete synchronously, and always
     * returns true. An empty list still reaches both callbacks.
     */
    @Override
    public boolean handle(List<Message> messages, Map<String, Object> params, DataCallback<List<Message>> callback) {
        for (Message message :
                messages) {
            // Gives a message without one an empty ext map, so the direction setter has a map to
            // write into.
            if(message.getExt() == null){
                message.setExt(new HashMap<>());
            }
            Target sender = message.getSender();

            if(TextUtils.equals(userId, sender.getTargetId())
                    && TextUtils.equals(accountType, sender.getTargetType())){
                MessageExtUtil.setDirectionV2(message, MessageExtUtil.Direction.SEND);
            }else {
                MessageExtUtil.setDirectionV2(message, MessageExtUtil.Direction.RECEIVE);
            }
            // Status 2 is rewritten to message type 108, replacing whatever type the message had.
            if(message.getStatus() == 2){
                message.setMsgType(108);
            }
        }
        callback.onData(messages);
        callback.onComplete();
        return true;
    }
}
