package com.alibaba.wireless.lstretailer.deliver.mtop.model;

import java.io.Serializable;
import java.util.List;

/**
 * One item of an order entry to be shipped: its id, specs, quantity and unit.
 */
public class OrderEntryItemModel implements Serializable {

    public long id;
    public List<OrderEntrySpecItem> specItems;
    public double quantity;
    public String unit;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public List<OrderEntrySpecItem> getSpecItems() {
        return specItems;
    }

    public void setSpecItems(List<OrderEntrySpecItem> specItems) {
        this.specItems = specItems;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
