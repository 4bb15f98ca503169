/*
 * Plain data holder for one IM conversation: identity and display names, avatar, time, remind
 * flag, unread count, summary of the last message, store details and a status. Every field is
 * public and mutable, with no checks or defaults beyond Java's own.
 */
package com.alibaba.wireless.lst.im.model;

import com.alibaba.fastjson.JSONObject;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

public class IMConversation {
    public String conversationCode;
    public String identity;
    public String identityId;
    public String name;
    public String nick;
    public String avatarUrl;
    public long time;
    public boolean remind;
    public int unreadCount;
    public MsgCode lastSummaryMsgCode;
    public String summarySenderId;
    public String messageSummary;
    public JSONObject lastMessage;
    public String msgLabel;
    public String storeName;
    public String storeUrl;
    public Status status;

    public ConversationIdentifier conversationIdentifier;

    /**
     * Only the three states listed exist, so code reading status must also handle a null field,
     * since nothing here sets it.
     */
    public enum Status {
        NORMAL, DELETED, UNKNOWN
    }

}
