package com.taobao.message.datasdk.facade.message.newmsgbody;

import java.util.Map;

/** Expression (animated sticker) message (type 103): its image url, size and name. */
public class NewImageExMsgBody extends BaseMsgBody {

    public NewImageExMsgBody(Map<String, Object> originData, Map<String, Object> localData) {
        super(originData, localData);
    }

    public String getGifUrl() {
        return getString(originData, "gifUrl");
    }

    public void setGifUrl(String gifUrl) {
        originData.put("gifUrl", gifUrl);
    }

    public int getWidth() {
        return getInt(originData, "width");
    }

    public void setWidth(int width) {
        originData.put("width", width);
    }

    public int getHeight() {
        return getInt(originData, "height");
    }

    public void setHeight(int height) {
        originData.put("height", height);
    }

    public String getName() {
        return getString(originData, "name");
    }

    public void setSuffix(String suffix) {
        originData.put("suffix", suffix);
    }
}
