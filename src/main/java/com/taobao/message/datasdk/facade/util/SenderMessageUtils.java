package com.taobao.message.datasdk.facade.util;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.facade.bc.splitflow.NewByPassImpl;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The sender's values on the BC channel's outgoing messages: each carries its sender's nick in its
 * ext under "sender_nick", where the BC chat reads the nick of the account that sent a message it
 * receives (NewByPassImpl, BcDisturbNoticeAndBypassFeature).
 */
public class SenderMessageUtils {

    /** Puts the nick of the sending account (identifier) into the ext of the messages of the conversation. */
    public static void addSendMessageInfo(String identifier, Conversation conversation, List<SendMessageModel> messages) {
        IAccount account = AccountContainer.getInstance().getAccount(identifier);
        if (account == null || TextUtils.isEmpty(account.nick()) || messages == null) {
            return;
        }
        for (SendMessageModel message : messages) {
            Map<String, Object> ext = message.getExt();
            if (ext == null) {
                ext = new HashMap<>();
                message.setExt(ext);
            }
            ext.put(NewByPassImpl.KEY_SENDER_NICK, account.nick());
        }
    }
}
