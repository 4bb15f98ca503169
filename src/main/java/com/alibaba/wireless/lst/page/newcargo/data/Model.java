/*
 * Top-level model of the cart calc result. It holds header tip, activities, valid and invalid
 * seller groups, checked and overall summaries, and a free-shipping tip. Some parts (extend,
 * discountDetail, remindInfo) stay as raw fastjson objects and are read by key elsewhere.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.Pojo;

import java.util.List;

@Pojo
public class Model {
    public Error error;
    public Header header;
    public List<Activity> activitys;
    public JSONObject extend;
    public CheckedSummary checkedSummary;
    public AllSummary allSummary;
    public List<CompanyCargoGroup> invalidGroup;
    public List<CompanyCargoGroup> effectiveGroup;
    /**
     * Kept as a raw JSONObject, not mapped to DiscountDetail.
     */
    public JSONObject discountDetail;
    public FreeShipingTip freeShippingTip;

    public JSONArray remindInfo;

    /**
     * Free-shipping tip, made of per-item descriptions, the user id it targets, and a summary
     * text.
     */
    @Pojo
    public static class FreeShipingTip {
        public List<FreeShipItem> items;
        public String targetUserId;
        public Desc summary;
    }

    /**
     * Text template: format is combined with params by whoever renders it.
     */
    @Pojo
    public static class Desc {
        public String format;
        public List<String> params;
    }

    @Pojo
    public static class FreeShipItem {
        public String name;
        public Desc desc;
    }


    /**
     * All values are Strings as sent by the server; settleScenes stays a raw array.
     */
    @Pojo
    public static class CheckedSummary {
        public String kind;
        public String quantity;
        public String price;
        public String priceTip;

        public JSONArray settleScenes;
    }

    @Pojo
    public static class AllSummary {
        public String kind;
    }

    @Pojo
    public static class Header {
        public HeaderTip headerTip;
    }

}
