package com.alibaba.lst.business.sku;

import android.text.TextUtils;

import com.alibaba.lst.business.pojo.Feature;
import com.alibaba.lst.business.pojo.GearPrice;
import com.alibaba.lst.business.pojo.Pojo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * One sku of an offer: its spec values, prices (plain, discount and quantity tiers), stock, buy
 * multiple and the warehouse it ships from.
 */
@Pojo
public class Sku implements Serializable {
    public String skuId;
    public String specId;
    public String name;
    public String unit;
    public String price;
    public String discountPrice;
    public String effectiveStock;
    public String multiple;
    /** The count already chosen for this sku, as a number string. */
    public String num;
    public String storeCode;
    public boolean sellOut;
    public List<SpecValue> propValue;
    public List<GearPrice> multiGearPriceModelList;
    public List<Feature> productAttrs;

    /**
     * The unit price for buying num pieces: the quantity tier it reaches, else the discount
     * price; null when the sku has neither.
     */
    public BigDecimal getDiscountPrice(int num) {
        if (multiGearPriceModelList != null && !multiGearPriceModelList.isEmpty()) {
            String gear = GearPrice.getGearPrice(multiGearPriceModelList, num);
            if (!TextUtils.isEmpty(gear)) {
                return new BigDecimal(gear);
            }
        }
        if (!TextUtils.isEmpty(discountPrice)) {
            return new BigDecimal(discountPrice);
        }
        return null;
    }
}
