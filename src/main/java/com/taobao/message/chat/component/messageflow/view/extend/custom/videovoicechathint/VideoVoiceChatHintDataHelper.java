package com.taobao.message.chat.component.messageflow.view.extend.custom.videovoicechathint;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 * Turns a video or voice chat hint (custom sub-type 101 or 102) into its content.
 */
public class VideoVoiceChatHintDataHelper {

    @SuppressWarnings("unchecked")
    public static MessageVO convertVideoVoiceChatHintMessage(Message message, MessageVO messageVO, int customMsgExtType) {
        messageVO.content = new VideoVoiceChatHint(customMsgExtType);
        return messageVO;
    }
}
