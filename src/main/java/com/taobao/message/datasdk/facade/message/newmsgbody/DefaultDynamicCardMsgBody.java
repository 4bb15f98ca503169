package com.taobao.message.datasdk.facade.message.newmsgbody;

import java.util.Map;

/** Dynamic card message (type 129): the operation ("update" replaces an earlier card) it carries. */
public class DefaultDynamicCardMsgBody extends BaseMsgBody {

    public DefaultDynamicCardMsgBody(Map<String, Object> originData) {
        super(originData);
    }

    public String getOpType() {
        return getString(originData, "opType");
    }
}
