package com.taobao.message.datasdk.facade.openpoint.impl;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.message.SendMessageBuilder;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Security notices of the server ("security_notify": a JSON object whose "content" is the notice
 * text). A notice that comes with a send error, or with an arriving message from someone else, is
 * shown in the conversation as a local system tip.
 */
public class MsgSecurityNotifyHelper {

    public static final String TAG = "MsgSecurityNotifyHelper";

    public static final String KEY_SECURITY_NOTIFY = "security_notify";

    private final String identifier;

    private final String channelType;

    public MsgSecurityNotifyHelper(String identifier, String channelType) {
        this.identifier = identifier;
        this.channelType = channelType;
    }

    public static void dealSendErrorMsg(String securityNotifyJson, SendMessageModel sendMessageModel, String identifier,
                                        String channelType) {
        showNotice(securityNotifyJson, sendMessageModel.getConversationCode(), identifier, channelType);
    }

    /** Shows the notices carried (in ext) by messages that userId received. */
    public void dealMessage(List<Message> messageList, String userId) {
        if (messageList == null) {
            return;
        }
        for (Message message : messageList) {
            if (message == null || message.getExt() == null || message.getExt().get(KEY_SECURITY_NOTIFY) == null) {
                continue;
            }
            if (message.getSender() != null && TextUtils.equals(userId, message.getSender().getTargetId())) {
                continue;
            }
            showNotice(String.valueOf(message.getExt().get(KEY_SECURITY_NOTIFY)), message.getConversationCode(),
                    identifier, channelType);
        }
    }

    private static void showNotice(String securityNotifyJson, String conversationCode, String identifier, String channelType) {
        String content;
        try {
            content = new JSONObject(securityNotifyJson).optString("content");
        } catch (Exception e) {
            MessageLog.e(TAG, "security_notify is no JSON " + e);
            return;
        }
        if (TextUtils.isEmpty(content)) {
            return;
        }
        IDataSDKServiceFacade facade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, channelType);
        if (facade == null || facade.getMessageService() == null) {
            MessageLog.e(TAG, "no data SDK for " + identifier + " " + channelType);
            return;
        }
        List<SendMessageModel> tips = new ArrayList<>(Collections.singletonList(
                SendMessageBuilder.createSystemMessage(content, null, null, conversationCode)));
        facade.getMessageService().sendLocalMessages(tips, null, null);
    }
}
