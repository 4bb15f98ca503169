package com.taobao.message.datasdk.facade.message.newmsgbody;

import java.util.Map;

/** Expression (animated sticker) message (type 103): its image url, size and name. */
public class NewImageExMsgBody extends MediaMsgBody {

    public NewImageExMsgBody(Map<String, Object> originData, Map<String, Object> localData) {
        super(originData, localData);
    }

    public String getGifUrl() {
        return getString(originData, "gifUrl");
    }

    public void setGifUrl(String gifUrl) {
        originData.put("gifUrl", gifUrl);
    }

    public String getName() {
        return getString(originData, "name");
    }
}
