package com.taobao.message.datasdk.facade.message.newmsgbody;

import java.util.Map;

/** Location message (type 116): the place, its map picture and that picture's size. */
public class NewGeoMsgBody extends BaseMsgBody {

    public NewGeoMsgBody(Map<String, Object> originData, Map<String, Object> localData) {
        super(originData, localData);
    }

    public void setLatitude(double latitude) {
        originData.put("latitude", latitude);
    }

    public void setLongitude(double longitude) {
        originData.put("longitude", longitude);
    }

    public void setLocationText(String locationText) {
        originData.put("locationText", locationText);
    }

    public void setPic(String pic) {
        originData.put("pic", pic);
    }

    public void setWidth(int width) {
        originData.put("width", width);
    }

    public void setHeight(int height) {
        originData.put("height", height);
    }

    public String getLocalPicPath() {
        return getString(localData, "localPicPath");
    }

    public void setLocalPicPath(String localPicPath) {
        localData.put("localPicPath", localPicPath);
    }
}
