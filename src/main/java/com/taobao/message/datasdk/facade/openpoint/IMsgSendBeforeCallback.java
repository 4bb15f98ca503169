package com.taobao.message.datasdk.facade.openpoint;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.util.List;
import java.util.Map;

/** Receives the messages (and send options) to send once the send-before open points have run. */
public interface IMsgSendBeforeCallback {
    void onResult(List<SendMessageModel> messageModels, Map<String, Object> ext);
}
