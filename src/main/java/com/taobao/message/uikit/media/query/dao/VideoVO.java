package com.taobao.message.uikit.media.query.dao;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of the MediaStore video table. toJsonString carries id and paths inside a video:// URL,
 * which PhotoChooseHelper parses back.
 */
public class VideoVO {
    public long id;
    public String path;
    public String thumbnailPath;
    public int duration;
    public long size;
    public long dateAdd;

    public String toJsonString() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", id);
            obj.put("path", path);
            obj.put("thumbnailPath", thumbnailPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }
}
