package com.alibaba.wireless.lst.page.detail.mvvm.sku;

import com.alibaba.lst.business.pojo.Pojo;

/**
 * One value of a SKU property, shown by its name.
 */
@Pojo
public class SkuPropValue {

    public String name;

    public String getName() {
        return name;
    }
}
