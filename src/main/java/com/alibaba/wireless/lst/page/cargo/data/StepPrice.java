/*
 * One entry of a stepPrices list: a price with its unit and description.
 */
package com.alibaba.wireless.lst.page.cargo.data;

import com.alibaba.lst.business.pojo.Pojo;

import java.math.BigDecimal;

@Pojo
public class StepPrice {

    public String unit;

    public BigDecimal price;

    public String priceDesc;
}
