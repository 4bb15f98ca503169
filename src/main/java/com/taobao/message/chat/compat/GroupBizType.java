package com.taobao.message.chat.compat;

/**
 * The bizType codes of group chats, as the chat page configs name them ("mpm_chat_" + code:
 * mpm_chat_0 the common group, mpm_chat_14 the saohuo group).
 */
public enum GroupBizType {
    common("0"),
    saohuo("14");

    private final String code;

    GroupBizType(String code) {
        this.code = code;
    }

    public String code() {
        return code;
    }
}
