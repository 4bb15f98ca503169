/*
 * Counts for an order group: distinct SKU types and total SKU units, both nullable.
 */
package com.alibaba.wireless.lst.page.trade.model;

import com.alibaba.lst.business.pojo.Pojo;

@Pojo
public class OrderGroupQuantityVO {
    public Long skuTypeCount;
    public Long skuTotalCount;
}
