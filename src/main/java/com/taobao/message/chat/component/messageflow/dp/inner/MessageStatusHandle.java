package com.taobao.message.chat.component.messageflow.dp.inner;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.Map;

/**
 * Sets the send status of a message the message flow holds.
 */
public class MessageStatusHandle {

    /**
     * Sets the status of the held message with this code; a message the flow does not hold is
     * left alone.
     */
    public static void updateMessageStatus(Map<MsgCode, Message> id2ItemMap, MsgCode code, int status, int progress) {
        if (id2ItemMap == null || code == null) {
            return;
        }
        Message message = id2ItemMap.get(code);
        if (message != null) {
            message.setStatus(status);
        }
    }
}
