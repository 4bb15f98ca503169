package com.alibaba.wireless.lstretailer.deliver.mtop.model;

import java.io.Serializable;

/**
 * One spec (name and value, e.g. colour: red) of an order entry item.
 */
public class OrderEntrySpecItem implements Serializable {

    public String specName;
    public String specValue;

    public String getSpecName() {
        return specName;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    public String getSpecValue() {
        return specValue;
    }

    public void setSpecValue(String specValue) {
        this.specValue = specValue;
    }
}
