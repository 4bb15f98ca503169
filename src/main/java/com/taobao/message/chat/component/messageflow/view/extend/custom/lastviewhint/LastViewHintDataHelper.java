package com.taobao.message.chat.component.messageflow.view.extend.custom.lastviewhint;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 * Turns a "last viewed" hint (custom sub-type 104) into its content.
 */
public class LastViewHintDataHelper {

    @SuppressWarnings("unchecked")
    public static MessageVO convertLastViewHintMessage(Message message, MessageVO messageVO, int customMsgExtType) {
        messageVO.content = new LastViewHint(customMsgExtType);
        return messageVO;
    }
}
