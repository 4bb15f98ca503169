package com.taobao.taolive.sdk.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.powermsg.common.TextPowerMessage;
import com.taobao.taolive.sdk.model.common.LiveItem;
import com.taobao.taolive.sdk.model.message.ChatMessage;
import com.taobao.taolive.sdk.model.message.TBLiveMessage;

/** Turns the room's power messages into its models. */
public class MsgUtil {

    /** A text message as a chat line: its timestamp is also its id, its sender the nick. */
    public static ChatMessage PowerMessageToChatMessage(TextPowerMessage message) {
        if (message == null) {
            return null;
        }
        if (message.text == null) {
            message.fromData();
        }
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.mMessageId = message.timestamp;
        chatMessage.mTimestamp = message.timestamp;
        chatMessage.mUserNick = message.from;
        chatMessage.mContent = message.text;
        chatMessage.renders = message.value;
        return chatMessage;
    }

    /** The "type" of a system or studio message's JSON; null when it is not a JSON object. */
    public static String parseLiveSystemMessageType(String data) {
        try {
            JSONObject object = JSON.parseObject(data);
            return object == null ? null : object.getString("type");
        } catch (Exception e) {
            TaoLog.Loge("MsgUtil", "parseLiveSystemMessageType: " + e.getMessage());
            return null;
        }
    }

    /**
     * Whether an interactive message is a task. No line of the app says how a task interaction is
     * marked, so none is taken as one and each goes out as a plain interactive message.
     */
    public static boolean isTaskInteractiveMsg(String data) {
        return false;
    }

    public static LiveItem parseLiveItem(TBLiveMessage.ShareGood good) {
        LiveItem item = new LiveItem();
        item.itemId = good.itemId;
        item.itemName = good.itemName;
        item.itemPic = good.itemPic;
        return item;
    }
}
