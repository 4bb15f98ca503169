/*
 * Top-level group of warehouse entries on the order page, with sums, promotions and a type flag.
 * merge overwrites the sums and the promotion list from a refreshed copy. It then matches
 * warehouse entries by storeCode and passes each match to WarehouseEntryModel.merge. type and the
 * count fields are not copied.
 */
package com.alibaba.wireless.lst.page.placeorder.model;

import com.alibaba.lst.business.pojo.Pojo;

import java.util.ArrayList;
import java.util.HashMap;

@Pojo
public class WarehouseGroupModel {
    public ArrayList<WarehouseEntryModel> warehouseEntryViewAdaptModelList;
    public ArrayList<PromotionAdaptModel> promotionAdaptModelList;
    public long sumCarriage;
    public long sumPayment;
    public long sumProductFee;
    public String cargoQuantitySum;
    public String cargoCount;
    public String type;

    /**
     * True only when type is exactly "1"; calling equals on the literal also gives false for a
     * null type.
     */
    public boolean isAliDelivery() {
        return "1".equals(type);
    }

    public void merge(WarehouseGroupModel warehouseGroupModel) {
        sumCarriage = warehouseGroupModel.sumCarriage;
        sumPayment = warehouseGroupModel.sumPayment;
        sumProductFee = warehouseGroupModel.sumProductFee;
        promotionAdaptModelList = warehouseGroupModel.promotionAdaptModelList;

        // Maps storeCode to index. Entries in the other copy with an unknown storeCode are
        // dropped, and with duplicate codes only the last matching entry here is updated.
        HashMap<String, Integer> cache = new HashMap<>();
        if (warehouseEntryViewAdaptModelList != null && warehouseGroupModel.warehouseEntryViewAdaptModelList != null) {
            for (int index = 0; index < warehouseEntryViewAdaptModelList.size(); index ++) {
                WarehouseEntryModel warehouseEntryModel = warehouseEntryViewAdaptModelList.get(index);
                cache.put(warehouseEntryModel.storeCode, index);
            }

            for (int index = 0; index < warehouseGroupModel.warehouseEntryViewAdaptModelList.size(); index ++) {
                WarehouseEntryModel warehouseEntryModel = warehouseGroupModel.warehouseEntryViewAdaptModelList.get(index);
                Integer indexInTarget = cache.get(warehouseEntryModel.storeCode);
                if (indexInTarget != null && indexInTarget >= 0 && indexInTarget < warehouseEntryViewAdaptModelList.size()) {
                    WarehouseEntryModel target = warehouseEntryViewAdaptModelList.get(indexInTarget);
                    target.merge(warehouseEntryModel);
                }
            }
        }
    }
}
