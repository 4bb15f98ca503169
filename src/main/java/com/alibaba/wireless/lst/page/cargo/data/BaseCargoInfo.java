/*
 * Quantity limits for one cart row identified by cartId: the chosen amount, the batch multiple,
 * the effective stock and the maximum allowed.
 */
package com.alibaba.wireless.lst.page.cargo.data;

import com.alibaba.lst.business.pojo.Pojo;

@Pojo
public class BaseCargoInfo {
    public String cartId;

    //购买数量
    public int quantity;

    //批量
    public int multiple;

    //有效的库存
    public int effectiveStock;

    //最大的购买数量
    public int maxQuantity;
}
