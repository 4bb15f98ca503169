/*
 * Data of the cargo list response: effective and invalid seller groups, overall totals and counts,
 * an error, tip texts, tracking data and raw promotion info. Nested classes describe the free
 * shipping tip, a format-plus-params message shape, and string count info.
 */
package com.alibaba.wireless.lst.page.cargo.data;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.Pojo;

import java.math.BigDecimal;
import java.util.List;

@Pojo
public class Model {

    /**
     * 关联的营销活动
     */
    public List<Activity> activitys;

    /**
     * 有效分组
     */
    public List<CompanyCargoGroup> effectiveGroup;

    /**
     * 无效分组
     */
    public List<CompanyCargoGroup> invalidGroup;

    /**
     * Arrives as text, while totalCount is an int.
     */
    public String totalKinds;

    public int totalCount;

    /**
     * Same BigDecimal type as CargoState.totalPrice, which callers set separately through
     * setTotalData.
     */
    public BigDecimal totalPrice;

    public int totalCompanys;

    public String md5;

    public Error error;

    public String priceTip;

    public String dataTracks;

    /**
     * Kept as a raw JSONObject, so its fields are read by key, not bound to a type.
     */
    public JSONObject promotionReduceInfo;


    /**
     * A message given as a format string plus a list of parameter strings.
     */
    @Pojo
    public static class Desc {

        /**
         * 消息内容 format
         */
        public String format;
        /**
         * 消息内容 参数
         */
        public List<String> params;
    }

    /**
     * One message line, named by a key and described by a Desc.
     */
    @Pojo
    public static class FreeShipItem {
        /**
         * 消息所属key
         */
        public String name;
        /**
         * 消息描述
         */
        public Desc desc;


    }

    /**
     * targetUserId is a string here, while Company.userId is a long.
     */
    @Pojo
    public static class FreeShipingTip {
        /**
         * 目标卖家id
         */
        public String targetUserId;
        /**
         * 消息行
         */
        public List<FreeShipItem> items;
        /**
         * 汇总消息
         */
        public Desc summary;
    }

    /**
     * 运费提示
     */
    public FreeShipingTip freeShippingTip;

    @Pojo
    public static class CountInfo {

        /**
         * 进货单商品种类数量
         */
        public String allKinds;

        /**
         * 进货单商品总数量
         */
        public String allCount;
    }

    /**
     * Holds kinds and total count as strings, alongside the numeric totals above.
     */
    public CountInfo countInfo;

    /**
     * 从服务端拉回的进货单顶部提示信息
     */
    public HeaderTip headerTip;

}
