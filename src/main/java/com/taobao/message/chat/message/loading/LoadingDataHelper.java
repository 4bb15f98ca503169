package com.taobao.message.chat.message.loading;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 * Converts the "loading" row (custom message, type 109, sub-type 105, that
 * messageflow.data.LoadingMessageHelper puts above the oldest message): like the row that helper
 * makes, it shows no read state. The row carries no content of its own.
 */
public class LoadingDataHelper {

    public static MessageVO convertLoadingMessage(Message message, MessageVO messageVO) {
        messageVO.needReadStatus = false;
        return messageVO;
    }
}
