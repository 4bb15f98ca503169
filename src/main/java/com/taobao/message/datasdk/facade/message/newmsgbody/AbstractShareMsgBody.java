package com.taobao.message.datasdk.facade.message.newmsgbody;

import java.util.Map;

/** Shared card (goods, shop, link): title, picture, the url it opens and its extra values. */
public abstract class AbstractShareMsgBody extends BaseMsgBody {

    public AbstractShareMsgBody(Map<String, Object> originData) {
        super(originData);
    }

    public String getTitle() {
        return getString(originData, "title");
    }

    public void setTitle(String title) {
        originData.put("title", title);
    }

    public String getPicUrl() {
        return getString(originData, "picUrl");
    }

    public void setPicUrl(String picUrl) {
        originData.put("picUrl", picUrl);
    }

    public String getActionUrl() {
        return getString(originData, "actionUrl");
    }

    public void setActionUrl(String actionUrl) {
        originData.put("actionUrl", actionUrl);
    }

    public void setExt(Map<String, Object> ext) {
        originData.put("ext", ext);
    }
}
