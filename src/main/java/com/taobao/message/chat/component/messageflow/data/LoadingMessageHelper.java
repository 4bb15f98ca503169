package com.taobao.message.chat.component.messageflow.data;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.HashMap;
import java.util.Map;

/**
 * The "loading" row shown above the oldest message while older messages may still load: a custom
 * message (type 109, custom type 105) of the same conversation, just before the given message, with
 * an id that starts with "loading".
 */
public class LoadingMessageHelper {

    public static final int CUSTOM_MESSAGE_TYPE = 109;
    public static final int LOADING_CUSTOM_TYPE = 105;

    public String loadingId;
    public MessageVO loadingMessage;

    /**
     * The id of the loading row; a new one when asked for or when there is none yet.
     */
    public String getLoadingId(boolean renew) {
        if (renew || loadingId == null) {
            loadingId = "loading" + System.currentTimeMillis();
        }
        return loadingId;
    }

    public MessageVO getLoadingMessage() {
        return loadingMessage;
    }

    /**
     * Makes the loading row placed just before the message given (or alone, without one).
     */
    public MessageVO createLoadingMessage(Message message) {
        String id = getLoadingId(false);
        Message loading = new Message(new MsgCode(id, id));
        loading.setMsgType(CUSTOM_MESSAGE_TYPE);
        Map<String, Object> data = new HashMap<>();
        data.put("customType", LOADING_CUSTOM_TYPE);
        loading.setOriginalData(data);
        if (message != null) {
            loading.setConversationCode(message.getConversationCode());
            loading.setSendTime(message.getSendTime());
            loading.setSortTimeMicrosecond(message.getSortTimeMicrosecond() - 1);
        }
        MessageVO vo = new MessageVO();
        vo.originMessage = loading;
        vo.msgType = CUSTOM_MESSAGE_TYPE;
        vo.needReadStatus = false;
        loadingMessage = vo;
        return vo;
    }
}
