/*
 * One SKU row in the cart, with typed public fields for prices, spec, image and messages on top of
 * the JSON map of BaseCargoInfo. Two rows are equal when their SKU ids match.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

import com.alibaba.lst.business.pojo.Pojo;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

@Pojo
public class SkuCargo extends BaseCargoInfo {

    public Error error;
    public List<StepPrice> stepPrices;
    /**
     * BigDecimal keeps money values exact.
     */
    public BigDecimal discountPrice, price, previewPrice;
    public String imgUrl;
    public long skuId;
    public String specId;

    public String manFanDesc;
    public String purchaseMessage;


    public List<Map> propValue;


    /**
     * Compares only skuId, so rows that differ in price or quantity but share a skuId are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else {
            if (o instanceof SkuCargo) {
                SkuCargo cargo = (SkuCargo)o;

                return this.skuId == cargo.skuId;
            }
        }
        return false;
    }
}
