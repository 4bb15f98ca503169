/*
 * One sku of an offer, with its prices, step prices, properties and error. Equality depends only
 * on skuId.
 */
package com.alibaba.wireless.lst.page.cargo.data;

import com.alibaba.lst.business.pojo.Pojo;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

@Pojo
public class SkuCargo extends BaseCargoInfo {

    public String specId;

    public long skuId;

    public String imgUrl;

    // actual price, not a discount price
    public BigDecimal price;

    /**
     * Kept apart from price, which holds the actual price.
     */
    public BigDecimal discountPrice;
    /**
     * 探针价
     */
    public BigDecimal previewPrice;

    /**
     * 购买提示
     */
    public String purchaseMessage;

    public String manFanDesc;

    public List<StepPrice> stepPrices;

    /**
     * properties
     */
    public List<Map> propValue;

    public Error error;

    @Override
    public boolean equals(Object o) {
        // Two entries with the same skuId are equal even when their specId or prices differ.
        return o != null && o instanceof SkuCargo && ((SkuCargo) o).skuId == skuId;
    }
}
