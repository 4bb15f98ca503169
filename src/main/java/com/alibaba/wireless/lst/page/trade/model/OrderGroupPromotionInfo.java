/*
 * Holds an order group's promotion data: a raw JSON discount detail and a top tip whose title is a
 * format string plus a JSON array of its parameters.
 */
package com.alibaba.wireless.lst.page.trade.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.Pojo;

@Pojo
public class OrderGroupPromotionInfo {
    public JSONObject discountDetail;
    public TopTipsInfo topTipsInfo;

    @Pojo
    public static class TopTipsInfo {
        public String desc;
        public TopTipsInfoTitle title;
    }

    @Pojo
    public static class TopTipsInfoTitle {
        public String format;
        public JSONArray params;
    }
}
