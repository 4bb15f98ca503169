/*
 * Plain data holder for one SKU. Price, discount price, purchase limit and multiple are kept as
 * strings, while stock is an int.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.sku;

import com.alibaba.lst.business.pojo.Pojo;

import java.util.ArrayList;

@Pojo
public class SkuInfo {

    public String skuId;
    public String specId;
    public String price;
    public String discountPrice;

    public int stock;
    public ArrayList<SkuProp> propValue;

    public String maxQuantity; // 限购数量
    public String multiple;
    public boolean isSaleOut;
}
