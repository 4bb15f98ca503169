/*
 * One warehouse's block of the order: logistics groups of SKU lines, promotions and sums. merge
 * copies the sums, the buyer feedback and the promotion list from a refreshed copy. It then
 * matches logistics groups by freightId and merges each match. WarehouseGroupModel.merge finds
 * which entry to call by storeCode.
 */
package com.alibaba.wireless.lst.page.placeorder.model;

import com.alibaba.lst.business.pojo.Pojo;

import java.util.ArrayList;
import java.util.HashMap;

@Pojo
public class WarehouseEntryModel {
    public String buyerFeedback;
    public ArrayList<LogisticsOfferGroup> offerCargoGroupedByLogisticsAdaptModelList;
    public ArrayList<PromotionAdaptModel> promotionAdaptModelList;
    public long sumCarriage;
    public long sumPayment;
    public long sumProductFee;
    public String cargoCount;
    public String cargoQuantitySum;
    public String storeCode;
    public WarehouseAdaptModel warehouseAdaptModel;

    /**
     * storeCode, cargoCount, cargoQuantitySum and warehouseAdaptModel keep their values. The group
     * list is left as it is if either side's list is null.
     */
    public void merge(WarehouseEntryModel warehouseEntryModel) {
        sumCarriage = warehouseEntryModel.sumCarriage;
        buyerFeedback = warehouseEntryModel.buyerFeedback;
        sumPayment = warehouseEntryModel.sumPayment;
        sumProductFee = warehouseEntryModel.sumProductFee;
        promotionAdaptModelList = warehouseEntryModel.promotionAdaptModelList;

        // Maps freightId to index; with duplicate freightIds the later index wins, so an earlier
        // group with that id is not updated.
        HashMap<String, Integer> cache = new HashMap<>();
        if (offerCargoGroupedByLogisticsAdaptModelList != null && warehouseEntryModel.offerCargoGroupedByLogisticsAdaptModelList != null) {
            for (int index = 0; index < offerCargoGroupedByLogisticsAdaptModelList.size(); index ++) {
                LogisticsOfferGroup offerGroup = offerCargoGroupedByLogisticsAdaptModelList.get(index);
                cache.put(offerGroup.freightId, index);
            }

            for (int index = 0; index < warehouseEntryModel.offerCargoGroupedByLogisticsAdaptModelList.size(); index ++) {
                LogisticsOfferGroup logisticsOfferGroup = warehouseEntryModel.offerCargoGroupedByLogisticsAdaptModelList.get(index);
                Integer indexInTarget = cache.get(logisticsOfferGroup.freightId);
                // Groups whose freightId is absent here are dropped, not appended, and local
                // groups missing from the other copy keep their old content. Example: this holds
                // F1,F2 and the other holds F2,F3, so only F2 is updated.
                if (indexInTarget != null && indexInTarget >= 0 && indexInTarget < offerCargoGroupedByLogisticsAdaptModelList.size()) {
                    LogisticsOfferGroup target = offerCargoGroupedByLogisticsAdaptModelList.get(indexInTarget);
                    target.merge(logisticsOfferGroup);
                }
            }
        }
    }

    @Pojo
    public static class WarehouseAdaptModel {
        public String storeCode;
        public String storeName;
        public String deliveryTimeInfo;
    }
}
