/*
 * Holds two counts, a warehouse code and name, and a list of DeliverPackageModel, with bean
 * getters and setters and equals and hashCode over all five fields.
 */
package com.alibaba.wireless.lstretailer.deliver.detail.model;

import com.alibaba.lst.business.pojo.Pojo;

import java.util.List;

@Pojo
public class DeliverDetailListModel {
    public String waitSendItemCount;
    public String packageCount;
    public String warehouseCode;
    public String warehouseName;
    public List<DeliverPackageModel> lstShipOrderDetailVOList;

    public List<DeliverPackageModel> getLstShipOrderDetailVOList() {
        return lstShipOrderDetailVOList;
    }

    public String getPackageCount() {
        return packageCount;
    }

    public String getWaitSendItemCount() {
        return waitSendItemCount;
    }

    public String getWarehouseCode() {
        return warehouseCode;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setLstShipOrderDetailVOList(List<DeliverPackageModel> lstShipOrderDetailVOList) {
        this.lstShipOrderDetailVOList = lstShipOrderDetailVOList;
    }

    public void setPackageCount(String packageCount) {
        this.packageCount = packageCount;
    }

    public void setWaitSendItemCount(String waitSendItemCount) {
        this.waitSendItemCount = waitSendItemCount;
    }

    public void setWarehouseCode(String warehouseCode) {
        this.warehouseCode = warehouseCode;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }

    /**
     * Compares the five fields in declaration order and stops at the first difference; each field
     * is dereferenced directly, so all must be non-null before equals is called, and the lists
     * match only when List.equals finds equal elements in the same order.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || DeliverDetailListModel.class != o.getClass()) return false;

        DeliverDetailListModel model = (DeliverDetailListModel) o;

        if (!waitSendItemCount.equals(model.waitSendItemCount)) return false;
        if (!packageCount.equals(model.packageCount)) return false;
        if (!warehouseCode.equals(model.warehouseCode)) return false;
        if (!warehouseName.equals(model.warehouseName)) return false;
        return lstShipOrderDetailVOList.equals(model.lstShipOrderDetailVOList);

    }

    /**
     * Folds the five field hashes with multiplier 31 in the same order as equals, with int
     * overflow wrapping; for example field hashes 1, 2, 3, 4 and 5 give 923521 + 59582 + 2883 +
     * 124 + 5 = 986115. Every field must be non-null here too.
     */
    @Override
    public int hashCode() {
        int result = waitSendItemCount.hashCode();
        result = 31 * result + packageCount.hashCode();
        result = 31 * result + warehouseCode.hashCode();
        result = 31 * result + warehouseName.hashCode();
        result = 31 * result + lstShipOrderDetailVOList.hashCode();
        return result;
    }
}
