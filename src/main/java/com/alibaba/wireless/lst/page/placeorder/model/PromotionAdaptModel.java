/*
 * Promotion offered on a SKU line or warehouse, with its selected state, description lines and
 * fee.
 */
package com.alibaba.wireless.lst.page.placeorder.model;

import com.alibaba.lst.business.pojo.Pojo;

import java.util.ArrayList;

@Pojo
public class PromotionAdaptModel {
    public String name;
    public String promotionId;
    public boolean selected;
    public ArrayList<String> descList;
    public boolean freeFreight;
    public long fee;
}
