package com.taobao.taolive.sdk.model.message;

import java.util.List;
import java.util.Map;

/** A chat line of the room, from a text message or a fetched comment. */
public class ChatMessage {
    public long mMessageId;
    public String mUserNick;
    public long mTimestamp;
    public String mContent;
    public long mUserId;
    public Map<String, String> renders;
    public List<Map<String, String>> commodities;
}
