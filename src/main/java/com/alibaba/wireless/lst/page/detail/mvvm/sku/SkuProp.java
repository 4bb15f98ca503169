package com.alibaba.wireless.lst.page.detail.mvvm.sku;

import com.alibaba.lst.business.pojo.Pojo;

import java.util.ArrayList;

/**
 * One SKU property of an offer (such as colour or size) with the values it can take.
 */
@Pojo
public class SkuProp {

    public String prop;
    public ArrayList<SkuPropValue> value;

    public String getProp() {
        return prop;
    }

    public ArrayList<SkuPropValue> getValue() {
        return value;
    }
}
