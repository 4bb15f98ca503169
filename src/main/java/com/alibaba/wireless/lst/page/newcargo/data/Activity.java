/*
 * Wraps one activity as a JSON map and reads its keys through typed getters. The nested objects
 * under "coudan", "desc" and "error" are turned into POJOs on every call: the sub-object is
 * written back to JSON text, then parsed into the nested class. Gift offers are parsed the same
 * way, but only once, and are kept in a public field.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.Pojo;

import java.util.List;

@Pojo
public class Activity extends JSONObject{

    /**
     * A new Coudan is built on each call, so changing the returned object does not change the
     * "coudan" entry in this map.
     */
    public Coudan getCoudan() {
        return JSON.parseObject(JSON.toJSONString(getJSONObject("coudan")), Coudan.class);
    }

    public Desc getDesc() {
        return JSON.parseObject(JSON.toJSONString(getJSONObject("desc")), Desc.class);
    }

    public Error getError() {
        return JSON.parseObject(JSON.toJSONString(getJSONObject("error")), Error.class);
    }

    /**
     * Cache for getGiftOffers. Once it is set, later changes to the "giftOffers" entry are not
     * seen. Setting the field back to null makes the next call parse again.
     */
    public List<Gift> giftOffers;

    public List<Gift> getGiftOffers() {
        if (giftOffers == null) {
            giftOffers = JSON.parseArray(JSON.toJSONString(getJSONArray("giftOffers")), Gift.class);
        }
        return giftOffers;
    }

    public String getIconImgUrl() {
        return getString("iconImgUrl");
    }

    public long getId() {
        return getLongValue("id");
    }

    public String getName() {
        return getString("name");
    }

    public String getScene() {
        return getString("scene");
    }

    public String getTag() {
        return getString("tag");
    }

    public String getType() {
        return getString("type");
    }

    public String getUrlTitle() {
        return getString("urlTitle");
    }

    /**
     * Reads "satisfied" as a primitive boolean, so a caller never gets null.
     */
    public boolean isSatisfied() {
        return getBooleanValue("satisfied");
    }

    @Pojo
    public static class Desc {
        public String format;
        public List<String> params;
    }

    @Pojo
    public static class Coudan {
        public String mobileUrl;
        public String urlText;
    }

    @Pojo
    public static class ParamDesc {
        public String desc;
        public List params;
    }

    /**
     * Inside Activity, the simple name Error means this nested class, not the package-level Error,
     * and getError returns this type.
     */
    @Pojo
    public static class Error {
        public String code;
        public String message;
        public String type;
    }
}
