package com.alibaba.wireless.lstretailer.deliver.detail.model;

import com.alibaba.lst.business.pojo.Pojo;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * One order entry of a package: the product's image, name, quantity and unit. Entries are equal
 * when they describe the same order entry id.
 */
@Pojo
public class OrderEntry implements IMTOPDataObject {

    public String orderEntryId;
    public String image;
    public String productName;
    public String quantity;
    public String unit;

    public String getOrderEntryId() {
        return orderEntryId;
    }

    public String getImage() {
        return image;
    }

    public String getProductName() {
        return productName;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getUnit() {
        return unit;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || OrderEntry.class != o.getClass()) return false;
        OrderEntry other = (OrderEntry) o;
        return orderEntryId != null ? orderEntryId.equals(other.orderEntryId) : other.orderEntryId == null;
    }

    @Override
    public int hashCode() {
        return orderEntryId != null ? orderEntryId.hashCode() : 0;
    }
}
