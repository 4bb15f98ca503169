package com.taobao.message.datasdk.facade.message.newmsgbody;

import java.util.Map;

/** Weex card message (type 110): the card template's url, its data, identity, display name and options. */
public class WeexCardMsgBody extends BaseMsgBody {

    public WeexCardMsgBody(Map<String, Object> originData) {
        super(originData);
    }

    public String getWxTplUrl() {
        return getString(originData, "wxTplUrl");
    }

    public void setWxTplUrl(String wxTplUrl) {
        originData.put("wxTplUrl", wxTplUrl);
    }

    public void setWxData(String wxData) {
        originData.put("wxData", wxData);
    }

    public void setWxIdentity(String wxIdentity) {
        originData.put("wxIdentity", wxIdentity);
    }

    public void setWxDisplayName(String wxDisplayName) {
        originData.put("wxDisplayName", wxDisplayName);
    }

    public void setWxOpt(String wxOpt) {
        originData.put("wxOpt", wxOpt);
    }
}
