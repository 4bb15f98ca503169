/*
 * Plain data holder with public fields and no logic, embedded in PurchasePresetResult.Model; each
 * boxed field may be null.
 */
package com.alibaba.wireless.lst.page.preset.pojo;

import com.alibaba.lst.business.pojo.Pojo;

import java.math.BigDecimal;

@Pojo
public class CheckedSummary {

    /**
     * Integer
     */
    public Integer kind;

    /**
     * BigDecimal
     * 已选中商品的总价格
     */
    public BigDecimal price;

    /**
     * Integer
     * 已选中商品的总数量
     */
    public Integer quantity;

}
