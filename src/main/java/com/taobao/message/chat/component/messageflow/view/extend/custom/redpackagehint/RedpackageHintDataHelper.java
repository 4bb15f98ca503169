package com.taobao.message.chat.component.messageflow.view.extend.custom.redpackagehint;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.datasdk.facade.message.newmsgbody.CustomMsgBody;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 * Turns a red package hint (custom sub-type 100) into its content. No line gives the hint's own
 * fields, so the content is the message's custom body as it came (its header summary is the
 * hint's text, as the conversation list shows it); no flow item is named for it.
 */
public class RedpackageHintDataHelper {

    @SuppressWarnings("unchecked")
    public static MessageVO convertRedpackageHintMessage(Message message, MessageVO messageVO) {
        messageVO.content = new CustomMsgBody(message.getOriginalData());
        return messageVO;
    }
}
