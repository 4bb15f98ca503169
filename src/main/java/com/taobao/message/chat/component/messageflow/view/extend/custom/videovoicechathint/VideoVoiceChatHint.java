package com.taobao.message.chat.component.messageflow.view.extend.custom.videovoicechathint;

/**
 * The content of a video (custom sub-type 101) or voice (102) chat hint, a custom message
 * (type 109); its sub-type picks the flow item (CustomMsgHandler.getItemName).
 */
public class VideoVoiceChatHint {

    private final int customMsgExtType;

    public VideoVoiceChatHint(int customMsgExtType) {
        this.customMsgExtType = customMsgExtType;
    }

    public int getCustomMsgExtType() {
        return customMsgExtType;
    }
}
