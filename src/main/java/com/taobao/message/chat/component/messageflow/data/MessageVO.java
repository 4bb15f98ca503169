package com.taobao.message.chat.component.messageflow.data;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.Map;

/**
 * What the message list shows of one message: its typed content, the message it came from, and
 * the display state the list keeps for it (sender, head, fold, upload and read state).
 */
public class MessageVO<CONTENT> {

    /**
     * Head image URL used when a sender has none.
     */
    public static String DEFAULT_AVATAR = "";

    public CONTENT content;
    public Object originMessage;
    public int msgType;
    public Map<String, Object> ext;
    public long sendTime;
    public int status;
    public String senderName;
    public String headUrl;
    /**
     * 1 shows the head on the left, 2 on the right.
     */
    public int headType;
    public int readStatus;
    public boolean needReadStatus = true;
    public boolean needBubble = true;
    /**
     * Whether the bubble keeps its rounded corners (an image shown edge to edge has none).
     */
    public boolean showRadius = true;
    /**
     * 0 not decided, 1 expanded, 2 folded.
     */
    public int expandStatus;
    public int uploadProgress;
    /**
     * 1 uploading, 2 uploaded.
     */
    public int uploadStatus;
    public String quoteMsgDisplayName;
    public boolean ifShowLikeTips;
    public boolean ifShowGroupBroadCastTips;

    /**
     * The send state of the message this shows.
     */
    public int getSendStatus() {
        if (originMessage instanceof Message) {
            return ((Message) originMessage).getStatus();
        }
        return status;
    }
}
