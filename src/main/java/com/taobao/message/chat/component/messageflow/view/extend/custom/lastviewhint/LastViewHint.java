package com.taobao.message.chat.component.messageflow.view.extend.custom.lastviewhint;

/**
 * The content of the "last viewed" hint, a custom message (type 109, sub-type 104); its sub-type
 * picks the flow item (CustomMsgHandler.getItemName).
 */
public class LastViewHint {

    private final int customMsgExtType;

    public LastViewHint(int customMsgExtType) {
        this.customMsgExtType = customMsgExtType;
    }

    public int getCustomMsgExtType() {
        return customMsgExtType;
    }
}
