/*
 * Holds the content of a price panel on an item detail page, split into a header, a price area, an
 * activity area and extra data. Each nested class is a @Pojo extending PojoParent and is filled
 * field by field from the response. The price area carries a main and a second price, an
 * explanation block and an optional list of gear prices, and it decides whether the gear layout
 * applies.
 */
package com.alibaba.wireless.lst.page.detail.model;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.GearPrice;
import com.alibaba.lst.business.pojo.Pojo;
import com.alibaba.lst.business.pojo.PojoParent;
import com.alibaba.wireless.widget.view.ProgressView;

import app.util2.CollectionUtils;

import java.util.List;

/**
 * 商品下拉价格浮层信息
 */

@Pojo
public class PriceFloorModel extends PojoParent {

    public Header header;
    public PriceArea priceArea;
    public ExtraData extraData;
    /**
     * Activity details stay loosely typed; see ActivityArea.
     */
    public ActivityArea activityArea;

    /**
     * Header text, style and theme for the panel, with an end time and a system time read
     * together.
     */
    @Pojo
    public static class Header extends PojoParent {
        public String remark;
        //背景图
        public String bgUrl;
        //活动描述
        public String desc;
        //展示样式
        public String displayStyle;
        //主题icon
        public String tagImg;
        //背景主题
        public String theme;
        //活动结束时间
        public Long endTime;
        //系统时间
        public Long systemTime;
    }

    /**
     * Holds either single prices or a tiered gear-price list, chosen by isGearPrice.
     */
    @Pojo
    public static class PriceArea extends PojoParent {
        //价格区域
        //背景主题
        public String theme;
        //价格区域背景图
        public String bgUrl;
        //价格区样式
        public String style;
        //主价格区
        public BasePrice mainPrice;
        //副价格
        public BasePrice secondPrice;
        //多档位价格
        public List<GearPrice> multiGearPriceModelList;
        //批发说明
        public Explanation explanation;

        /**
         * Returns true only when there are at least two tiers. For example, one GearPrice gives a
         * size of 1, which is not greater than 1, so the list is treated as plain pricing.
         */
        public boolean isGearPrice() {
            return CollectionUtils.sizeOf(multiGearPriceModelList) > 1;
        }
    }

    /**
     * Prices are kept as strings as received, so no numeric parsing or formatting happens here.
     */
    @Pojo
    public static class BasePrice extends PojoParent {
        /* 最高价*/
        public String maxPrice;
        /* 最低价*/
        public String minPrice;

        /* 右上角角标*/
        public String tagWord;
        /* 左上角角标*/
        public String tagImg;

        //状态码
        public String status;
        public String remark;
    }

    @Pojo
    public static class Explanation extends PojoParent {
        //批发说明icon
        public String tagImg;
        //批发说明文本
        public String desc;

        public List<String> replacements;
    }

    @Pojo
    public static class ActivityArea extends PojoParent {
        public String theme;
        public String bgUrl;
        /**
         * Kept as a raw fastjson JSONObject, so its fields are not checked when the model is
         * built.
         */
        public JSONObject activitiesInfo;
    }

    @Pojo
    public static class ExtraData extends PojoParent {
        public Link link;
        /**
         * Reuses the ProgressView widget's own Model type, so the widget can take this field
         * without conversion.
         */
        public ProgressView.Model progress;
        public PriceNote priceNote;
    }

    @Pojo
    public static class Link extends PojoParent {
        public String title;

        public String url;
    }

    /**
     * A short text paired with a link string.
     */
    @Pojo
    public static class PriceNote extends PojoParent {
        public String link;

        public String text;
    }
}
