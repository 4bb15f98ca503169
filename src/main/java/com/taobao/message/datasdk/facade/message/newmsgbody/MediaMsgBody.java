package com.taobao.message.datasdk.facade.message.newmsgbody;

import java.util.Map;

/**
 * What the image, expression and video bodies share: the media's width and height and its format
 * (suffix) in the content.
 */
public class MediaMsgBody extends BaseMsgBody {

    public MediaMsgBody(Map<String, Object> originData, Map<String, Object> localData) {
        super(originData, localData);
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

    public void setSuffix(String suffix) {
        originData.put("suffix", suffix);
    }
}
