/*
 * One group of cart rows with its kind and quantity totals, its activity and an error object.
 */
package com.alibaba.wireless.lst.page.cargo.data;

import com.alibaba.lst.business.pojo.Pojo;

import java.util.List;

@Pojo
public class CargoGroup {
    public List<OfferCargo> cargoList;
    public int totalKinds;
    public int totalQuantity;
    public Activity activity;
    public Error error;
}
