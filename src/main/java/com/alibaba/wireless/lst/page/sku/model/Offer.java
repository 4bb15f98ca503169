/*
 * Serializable offer model that fastjson fills from the detail reply's model field. Prices, stock,
 * quantity and moq are kept as strings, while limits are ints. Spec, SKU, tiered price and
 * logistics data use shared business pojos, and propGroup stays a raw JSONObject.
 * isPartOriginalPrice is the only logic, deriving a flag from moreThanPriceType and limitCount.
 */
package com.alibaba.wireless.lst.page.sku.model;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.Feature;
import com.alibaba.lst.business.pojo.GearPrice;
import com.alibaba.lst.business.pojo.Logistics;
import com.alibaba.lst.business.pojo.Pojo;
import com.alibaba.lst.business.sku.Sku;
import com.alibaba.lst.business.sku.Spec;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 商品数据结构
 */
@Pojo
public class Offer implements Serializable {
    public static final String LIMIT_ALI_DISCOUNT = "lstedlp";
    public static final String LIMIT_TIME_DISCOUNT = "limited-time-discount";
    public static final String DAILY_DISCOUNT = "daily";
    public static final String MONTH_DISCOUNT = "month";

    public String operationType;
    public String offerId;
    public String skuOffer;
    public String minDiscountPrice;
    public String discountPrice;
    public String offerTitle;
    public String effectiveStock;
    public String sourceScene;
    public int totalLimitCount;
    public String offerImage;
    public String msgInfo;
    public String unit;
    public int limitCount;
    public String limitType;
    //moreThanPriceType 为MORE_THAN_PART_ORIGINAL_PRICE，limitCount大于0
    //为商品部分原价
    public String moreThanPriceType;
    public String minPrice;
    public String multiple;
    public List<Feature> productAttrs;
    public Logistics logisticsInfo;
    public HashMap<String, Logistics> logisticsInfoMap;
    public String quantity;
    public boolean sellOut;
    public JSONObject propGroup;
    public List<Spec> skuProps;
    /**
     * Starts at 0 rather than null, so a reply without this key leaves a usable value.
     */
    public Integer edlpLimitCount = 0;
    public boolean limit;
    public String dataTracks;
    public String offerDetailUrl;
    public String limitDesc;
    //多梯度价格信息
    public List<GearPrice> multiGearPriceModelList;
    public List<Sku> skuInfos;
    public String price;
    public String moq;
    public String success;

    /**
     * True only when moreThanPriceType is exactly MORE_THAN_PART_ORIGINAL_PRICE and limitCount is
     * positive; e.g. that type with limitCount 0 gives false, and a null type gives false without
     * throwing because equals is called on the literal.
     */
    public boolean isPartOriginalPrice() {
        return "MORE_THAN_PART_ORIGINAL_PRICE".equals(moreThanPriceType) && limitCount > 0;
    }
}
