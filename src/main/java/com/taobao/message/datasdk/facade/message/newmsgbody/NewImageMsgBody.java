package com.taobao.message.datasdk.facade.message.newmsgbody;

import android.text.TextUtils;

import java.util.Map;

/**
 * Image message (type 102): the remote url, size and format in the content; the local file and
 * its thumbnail in the local values.
 */
public class NewImageMsgBody extends MediaMsgBody {

    public NewImageMsgBody(Map<String, Object> originData, Map<String, Object> localData) {
        super(originData, localData);
    }

    public String getUrl() {
        return getString(originData, "url");
    }

    public void setUrl(String url) {
        originData.put("url", url);
    }

    public long getSize() {
        return getLong(originData, "size");
    }

    public String getSuffix() {
        return getString(originData, "suffix");
    }

    public boolean isOriginal() {
        return getBoolean(originData, "original");
    }

    public void setOriginal(boolean original) {
        originData.put("original", original);
    }

    public boolean hasGoodsInfo() {
        return !TextUtils.isEmpty(getString(originData, "goodsInfo"));
    }

    public String getLocalUrl() {
        return getString(localData, "localUrl");
    }

    public void setLocalUrl(String localUrl) {
        localData.put("localUrl", localUrl);
    }

    public String getLocalThumbnailPath() {
        return getString(localData, "localThumbnailPath");
    }

    public void setLocalThumbnailPath(String localThumbnailPath) {
        localData.put("localThumbnailPath", localThumbnailPath);
    }
}
