/*
 * Groups SKU lines under one freight setting and merges a refreshed copy into itself. The freight
 * text fields are overwritten. SKU lines with a matching cargoKey update in place through
 * SKUOrderModel.merge, and unmatched lines are appended, so existing objects keep their order.
 * freightId, the key WarehouseEntryModel.merge matches on, is never overwritten.
 */
package com.alibaba.wireless.lst.page.placeorder.model;

import com.alibaba.lst.business.pojo.Pojo;

import java.util.ArrayList;
import java.util.HashMap;

@Pojo
public class LogisticsOfferGroup {
    public String carriage;
    public String freightId;
    public String freightTemplateDesc;
    public String productQuantityDesc;
    public String weightTariffDesc;
    public ArrayList<SKUOrderModel> offerCargoAdaptModelList;

    public void merge(LogisticsOfferGroup other) {
        carriage = other.carriage;
        productQuantityDesc = other.productQuantityDesc;
        freightTemplateDesc = other.freightTemplateDesc;
        weightTariffDesc = other.weightTariffDesc;

        // Maps cargoKey to its index in this list; with duplicate keys the later index wins.
        HashMap<String, Integer> cache = new HashMap<>();
        if (offerCargoAdaptModelList != null && other.offerCargoAdaptModelList != null) {
            for (int index = 0; index < offerCargoAdaptModelList.size(); index ++) {
                cache.put(offerCargoAdaptModelList.get(index).cargoKey, index);
            }

            // Example: this list holds A,B and the other holds B,C; B merges into the existing B,
            // then C is appended, giving A,B,C.
            ArrayList<Integer> idList = new ArrayList<>();
            for (int index = 0; index < other.offerCargoAdaptModelList.size(); index ++) {
                SKUOrderModel skuOrderModel = other.offerCargoAdaptModelList.get(index);
                Integer indexInTarget = cache.get(skuOrderModel.cargoKey);
                if (indexInTarget == null) {
                    idList.add(index);
                } else if (indexInTarget >= 0 && indexInTarget < offerCargoAdaptModelList.size()) {
                    SKUOrderModel target = offerCargoAdaptModelList.get(indexInTarget);
                    target.merge(skuOrderModel);
                }
            }

            for (int id : idList) {
                offerCargoAdaptModelList.add(other.offerCargoAdaptModelList.get(id));
            }
        }
    }
}
