/*
 * Target of the offer response parsing in getOffers; items and filters stay as raw JSONObject
 * lists, and each section carries its own scm, pvid and userInfo values.
 */
package com.alibaba.wireless.lst.category.data.model;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class CategoryOfferModel {

    public ItemModel itemModel;
    public FilterModel filterModel;
    public String sessionId;

    public static class ItemModel {

        public List<JSONObject> itemList;
        public String scm;
        public String pvid;
        public String userInfo;
    }

    public static class FilterModel {
        public List<JSONObject> filterList;
        public String scm;
        public String pvid;
        public String userInfo;
    }
}
