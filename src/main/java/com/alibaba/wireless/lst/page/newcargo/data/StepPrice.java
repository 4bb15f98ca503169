/*
 * One price tier: a price, its unit, and a description of the tier.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

import com.alibaba.lst.business.pojo.Pojo;

import java.math.BigDecimal;

@Pojo
public class StepPrice {
    public BigDecimal price;
    public String unit;
    public String priceDesc;
}
