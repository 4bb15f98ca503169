package com.alibaba.wireless.lstretailer.deliver.detail.model;

import com.alibaba.lst.business.pojo.Pojo;

import java.util.List;

/**
 * One package of a warehouse's delivery: its logistics company and bill, status and entries.
 */
@Pojo
public class DeliverPackageModel {

    public String packageId;
    public String packageName;
    public String logisticsBillNo;
    public String logisticsStatusText;
    public String companyCode;
    public String companyName;
    public String entryCount;
    public String itemCount;
    public String firstItemImg;
    public List<OrderEntry> orderEntryList;
}
