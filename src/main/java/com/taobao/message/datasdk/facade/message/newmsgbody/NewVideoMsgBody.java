package com.taobao.message.datasdk.facade.message.newmsgbody;

import android.text.TextUtils;

import java.util.Map;

/**
 * Video message (type 105): the remote video and cover (pic), size, length and format in the
 * content; the local video file and cover in the local values.
 */
public class NewVideoMsgBody extends MediaMsgBody {

    public NewVideoMsgBody(Map<String, Object> originData, Map<String, Object> localData) {
        super(originData, localData);
    }

    public String getUrl() {
        return getString(originData, "url");
    }

    public String getPic() {
        return getString(originData, "pic");
    }

    public int getDuration() {
        return getInt(originData, "duration");
    }

    public void setDuration(int duration) {
        originData.put("duration", duration);
    }

    public long getSize() {
        return getLong(originData, "size");
    }

    public void setSize(long size) {
        originData.put("size", size);
    }

    public boolean hasGoodsInfo() {
        return !TextUtils.isEmpty(getString(originData, "goodsInfo"));
    }

    public String getLocalVideoPath() {
        return getString(localData, "localVideoPath");
    }

    public void setLocalVideoPath(String localVideoPath) {
        localData.put("localVideoPath", localVideoPath);
    }

    public String getLocalPicPath() {
        return getString(localData, "localPicPath");
    }

    public void setLocalPicPath(String localPicPath) {
        localData.put("localPicPath", localPicPath);
    }
}
