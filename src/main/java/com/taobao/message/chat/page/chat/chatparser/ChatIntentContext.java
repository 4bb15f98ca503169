package com.taobao.message.chat.page.chat.chatparser;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;

import java.util.HashMap;
import java.util.Map;

/**
 * What the chat intent parser learns about the conversation to open, step by step: the account
 * and data source, the target and its business type, the conversation and the target's profile
 * once loaded, and the extra params the page is opened with.
 */
public class ChatIntentContext {
    public String identifier;
    public String dataSourceType;
    public String entityType;
    public int bizType = -1;
    public String bizConfigCode;
    public String targetId;
    public String targetType;
    public String targetNick;
    public String targetUid;
    public String contactId;
    public String ccode;
    public String accessKey;
    public String accessSecret;
    public String sceneParam;
    public MsgCode mMsgCode;
    public Conversation conversation;
    public Profile profile;
    public Map<String, Object> contextMap = new HashMap<>();
}
