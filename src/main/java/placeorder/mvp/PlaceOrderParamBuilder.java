/*
 * Turns a PlaceOrderModel into JSON request bodies for the order services.
 * buildRequestJsonWithType and buildJsonFromTemplate each fill one root object by calling the put
 * methods in the same order: receiver address, payment items, selected trade mode, then warehouse
 * parameters. Only the first of the two adds item-level cargo lists. Warehouse parameters nest
 * per-SKU cargo objects from addWarehouseGroupParams and addOfferCargoParams, and selected
 * promotions are picked by SelectedModelFinder at group, entry and SKU level. The builder keeps no
 * fields, so one instance can serve any number of calls.
 */
package placeorder.mvp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.PayMoneyItemModel;
import com.alibaba.wireless.lst.page.placeorder.model.LogisticsOfferGroup;
import com.alibaba.wireless.lst.page.placeorder.model.PlaceOrderModel;
import com.alibaba.wireless.lst.page.placeorder.model.PromotionAdaptModel;
import com.alibaba.wireless.lst.page.placeorder.model.ReceiverInfo;
import com.alibaba.wireless.lst.page.placeorder.model.SKUOrderModel;
import com.alibaba.wireless.lst.page.placeorder.model.TradeModeAdaptModel;
import com.alibaba.wireless.lst.page.placeorder.model.WarehouseEntryModel;
import com.alibaba.wireless.lst.page.placeorder.model.WarehouseGroupModel;

import placeorder.selection.SelectedModelFinder;
import app.util2.CollectionUtils;

import java.util.ArrayList;

public class PlaceOrderParamBuilder {

    /**
     * Flattens the cargo of every entry in one warehouse group into a single array, entry by
     * entry, by handing each entry to addOfferCargoParams; a group with no entries leaves the
     * array unchanged.
     */
    public final void addWarehouseGroupParams(JSONArray array/*OfferCargoAdaptParamList*/,
                                         WarehouseGroupModel warehouse) {
        if (!CollectionUtils.isEmptyCollection(warehouse.warehouseEntryViewAdaptModelList)) {
            for (WarehouseEntryModel entry : warehouse.warehouseEntryViewAdaptModelList) {
                addOfferCargoParams(array, entry);
            }
        }
    }

    /**
     * sumPayment is written even when the money item list is null. An empty list yields an empty
     * array, while a null list leaves pageMoneyItemAdaptParamList out.
     */
    public final void putPaymentParams(JSONObject json, PlaceOrderModel model) {
        if (model.pageMoneyItemAdaptModelList != null) {
            JSONArray moneyItemParams = new JSONArray();
            for (PayMoneyItemModel payMoney : model.pageMoneyItemAdaptModelList) {
                JSONObject paramObject = new JSONObject();
                paramObject.put("itemKey", payMoney.itemKey);
                paramObject.put("fee", payMoney.fee);
                paramObject.put("selected", payMoney.selected);
                moneyItemParams.add(paramObject);
            }
            json.put("pageMoneyItemAdaptParamList", moneyItemParams);
        }
        json.put("sumPayment", model.sumPayment);
    }

    /**
     * Only the trade mode that SelectedModelFinder reports as selected is sent; with none
     * selected, tradeAdaptParam is left out. The sub-pay list goes in as the model's own list
     * object and is serialized together with the rest of the body.
     */
    public final void putTradeParams(JSONObject json, PlaceOrderModel model) {
        TradeModeAdaptModel tradeModelAdaptModel = SelectedModelFinder.getInstance().getSelectedTradeMode(model.tradeAdaptModelList);
        if (tradeModelAdaptModel != null) {
            JSONObject tradeParams = new JSONObject();
            tradeParams.put("processTemplateId", tradeModelAdaptModel.processTemplateId);
            tradeParams.put("tradeSubPayAdaptModelList", tradeModelAdaptModel.tradeSubPayAdaptModelList);
            tradeParams.put("supportFundUsage", tradeModelAdaptModel.supportFundUsage);
            json.put("tradeAdaptParam", tradeParams);
        }
    }

    /**
     * Plain submission body: delegates with a null type and goes through the path that attaches
     * cargo lists to every warehouse parameter.
     */
    public String buildRequestJson(PlaceOrderModel model) {
        return buildRequestJsonWithType(model, null);
    }


    /**
     * Sends only the address id and the area and town codes; a null address leaves receiveAddress
     * out of the body.
     */
    public final void putReceiveAddress(JSONObject json, PlaceOrderModel model) {
        ReceiverInfo receiveAddress = model.receiveAddress;
        if (receiveAddress != null) {
            JSONObject receiveJson = new JSONObject();
            receiveJson.put("addressId", receiveAddress.addressId);
            receiveJson.put("areaCode", receiveAddress.areaCode);
            receiveJson.put("townCode", receiveAddress.townCode);
            json.put("receiveAddress", receiveJson);
        }
    }

    /**
     * 构建仓库参数，noOffer 为 true 时附带商品参数
     */
    public final void putWarehouseParams(JSONObject json, PlaceOrderModel model, boolean noOffer) {
        // Groups where isAliDelivery() is true yield one parameter (type "1") carrying the group's
        // own carriage and promotion, with the cargo of all its entries merged. Any other group
        // yields one parameter per entry (type "0") with that entry's carriage, store code,
        // feedback and promotion. Example: an isAliDelivery group with three entries plus another
        // group with two entries gives 1 + 2 = 3 parameters.
        JSONArray warehouseAdaptParamList = new JSONArray();
        if (!CollectionUtils.isEmptyCollection(model.warehouseViewAdaptModelList)) {
            for (WarehouseGroupModel warehouseGroup : model.warehouseViewAdaptModelList) {
                if (warehouseGroup.isAliDelivery()) {
                    JSONObject warehouseAdaptParam = new JSONObject();
                    warehouseAdaptParam.put("sumCarriage", warehouseGroup.sumCarriage);
                    warehouseAdaptParam.put("type", "1");
                    // The flag decides whether cargo lists are attached: buildRequestJsonWithType
                    // passes true, buildJsonFromTemplate passes false.
                    if (noOffer) {
                        JSONArray itemsArray = new JSONArray();
                        addWarehouseGroupParams(itemsArray, warehouseGroup);
                        warehouseAdaptParam.put("offerCargoAdaptParamList", itemsArray);
                    }
                    // buildPromotionParam returns null when no promotion is selected, so this key
                    // can hold null.
                    warehouseAdaptParam.put("shopPromotionAdaptParam", buildPromotionParam(warehouseGroup.promotionAdaptModelList));

                    warehouseAdaptParamList.add(warehouseAdaptParam);
                } else {
                    if (!CollectionUtils.isEmptyCollection(warehouseGroup.warehouseEntryViewAdaptModelList)) {
                        for (WarehouseEntryModel warehouseEntryViewAdaptModel : warehouseGroup.warehouseEntryViewAdaptModelList) {
                            JSONObject warehouseAdaptParam = new JSONObject();
                            if (noOffer) {
                                JSONArray itemsArray = new JSONArray();
                                addOfferCargoParams(itemsArray, warehouseEntryViewAdaptModel);
                                warehouseAdaptParam.put("offerCargoAdaptParamList", itemsArray);
                            }
                            warehouseAdaptParam.put("sumCarriage", warehouseEntryViewAdaptModel.sumCarriage);
                            warehouseAdaptParam.put("buyerFeedback", warehouseEntryViewAdaptModel.buyerFeedback);
                            warehouseAdaptParam.put("type", "0");
                            warehouseAdaptParam.put("storeCode", warehouseEntryViewAdaptModel.storeCode);
                            warehouseAdaptParam.put("shopPromotionAdaptParam", buildPromotionParam(warehouseEntryViewAdaptModel.promotionAdaptModelList));

                            warehouseAdaptParamList.add(warehouseAdaptParam);
                        }
                    }
                }
            }
        }
        // The list is always written, as an empty array when the model has no warehouse groups.
        json.put("warehouseAdaptParamList", warehouseAdaptParamList);
    }

    /**
     * Builds the adjustment body on top of a caller-supplied template, which must parse as a JSON
     * object. Each key set below replaces the template's key of the same name, and other template
     * keys pass through. Unlike buildRequestJsonWithType it sends no cargo lists and neither
     * lastViewData nor simplifyCommitRequest.
     */
    public String buildJsonFromTemplate(PlaceOrderModel model, String template, String type) {
        //格式化模版
        JSONObject templateJson = JSON.parseObject(template);
        templateJson.put("type", type);
        // mutilOrderPublicDataAdaptModel is dereferenced without a check, so it must be non-null
        // here and in buildRequestJsonWithType.
        templateJson.put("viewTraceId", model.mutilOrderPublicDataAdaptModel.viewTraceId);
        putReceiveAddress(templateJson, model);
        putPaymentParams(templateJson, model);
        putTradeParams(templateJson, model);

        putWarehouseParams(templateJson, model, false);
        templateJson.put("pageTransData", model.pageTransData);

        return templateJson.toJSONString();
    }

    public String buildRequestJsonWithType(PlaceOrderModel model, String type) {
        JSONObject json = new JSONObject();

        // A null type is still put; buildRequestJson depends on this path.
        json.put("type", type);
        json.put("viewTraceId", model.mutilOrderPublicDataAdaptModel.viewTraceId);
        putReceiveAddress(json, model);
        putPaymentParams(json, model);
        putTradeParams(json, model);

        putWarehouseParams(json, model, true);

        json.put("pageTransData", model.pageTransData);

        // When the extension map holds exactly the string "true", only that flag is sent and
        // lastViewData is omitted. Any other value, or a missing map, sends lastViewData instead.
        if (model.bizExtMap != null
                && "true".equals(model.bizExtMap.simplifyCommitRequest)) {
            json.put("simplifyCommitRequest", "true");
        } else {
            json.put("lastViewData", model.lastViewData);
        }

        return json.toJSONString();
    }

    /**
     * Picks the selected promotion through SelectedModelFinder and copies its fee, free-freight
     * flag and id. Returns null when none is selected, and callers store that null as is.
     */
    public final JSONObject buildPromotionParam(ArrayList<PromotionAdaptModel> promotions) {
        PromotionAdaptModel promotion = SelectedModelFinder.getInstance().getSelectedPromotion(promotions);
        if (promotion != null) {
            JSONObject promotionParam = new JSONObject();
            promotionParam.put("fee", promotion.fee);
            promotionParam.put("freeFreight", promotion.freeFreight);
            promotionParam.put("promotionId", promotion.promotionId);
            return promotionParam;
        }
        return null;
    }

    /**
     * Emits one cargo object per SKU across every logistics group of the entry, in list order;
     * groups with no SKUs are skipped. Example: groups holding 2 and 0 SKUs add 2 objects.
     */
    public final void addOfferCargoParams(JSONArray array/*OfferCargoAdaptParamList*/,
                                     WarehouseEntryModel warehouseEntryModel) {
        if (CollectionUtils.isEmptyCollection(warehouseEntryModel.offerCargoGroupedByLogisticsAdaptModelList)) return;
        for (LogisticsOfferGroup skuOrderGroup : warehouseEntryModel.offerCargoGroupedByLogisticsAdaptModelList) {
            if (CollectionUtils.isEmptyCollection(skuOrderGroup.offerCargoAdaptModelList)) continue;
            for (SKUOrderModel skuOrder : skuOrderGroup.offerCargoAdaptModelList) {
                JSONObject item = new JSONObject();
                item.put("flow", skuOrder.flow);
                item.put("groupId", skuOrder.groupId);
                item.put("orderOutId", skuOrder.orderOutId);
                item.put("cargoKey", skuOrder.cargoKey);
                item.put("offerId", skuOrder.offerId);
                item.put("specId", skuOrder.specId);
                item.put("skuId", skuOrder.skuId);
                item.put("quantity", skuOrder.quantity);
                item.put("unitPrice", skuOrder.unitPrice);
                item.put("limitPrice", skuOrder.limitPrice);
                item.put("limitQuantity", skuOrder.limitQuantity);
                item.put("freightId", skuOrder.freightId);
                item.put("sellerMemberId", skuOrder.sellerMemberId);
                item.put("gift", skuOrder.gift);
                item.put("storeCode", skuOrder.storeCode);
                item.put("extMap", skuOrder.extMap);
                item.put("cartId", skuOrder.cartId);
                item.put("productFee", skuOrder.productFee);

                // Unlike buildPromotionParam, the SKU-level promotion is always an object. It is
                // left empty when no promotion is selected, so cargoPromotionAdaptParam is never
                // null.
                JSONObject cargoPromotionParam = new JSONObject();
                //商品优惠
                PromotionAdaptModel selectedPromotion = SelectedModelFinder.getInstance().getSelectedPromotion(skuOrder.promotionAdaptModelList);
                if (selectedPromotion != null) {
                    cargoPromotionParam.put("promotionId", selectedPromotion.promotionId);
                    cargoPromotionParam.put("fee", selectedPromotion.fee);
                    cargoPromotionParam.put("freeFreight", selectedPromotion.freeFreight);
                }
                item.put("cargoPromotionAdaptParam", cargoPromotionParam);

                array.add(item);
            }
        }
    }

}
