/*
 * One SKU line of the order, with identity, price, promotion and seller fields. merge takes
 * status, message, codes, prices and promotions from another copy of the same line. Identity
 * fields such as cargoKey, quantity and skuId are kept, so lookups by cargoKey keep working after
 * a merge.
 */
package com.alibaba.wireless.lst.page.placeorder.model;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.Pojo;
import com.alibaba.lst.business.pojo.TitleTag;

import java.util.ArrayList;
import java.util.List;

@Pojo
public class SKUOrderModel {
    public String quantity;
    /**
     * Starts as true until set otherwise.
     */
    public boolean status = true;
    public String cargoKey;
    public String message;
    public String resultCode;
    public String freightId;
    public long productFee;
    public long unitPrice;
    public long discountPrice;
    public long limitPrice;
    public String limitQuantity;
    public JSONObject extMap;
    public String skuId;
    public String specId;
    public ArrayList<SpecInfo> specInfo;
    public String offerId;
    public String name;
    public String sellerId;
    public String storeCode;
    public String summImage;
    public String unit;
    public String sellerCompanyName;
    public String realPrice;
    public String key;
    public String cartId;
    public String groupId;
    public ArrayList<TagModel> productTagAdaptModelList;
    public String sellerMemberId;
    public String gift;
    public ArrayList<PromotionAdaptModel> promotionAdaptModelList;
    public List<ProtectServiceAdaptMode> protectServiceAdaptModeList;
    public String flow;
    public String orderGroupId;
    public String orderOutId;
    public List<TitleTag> titleTags;

    /**
     * The argument must be non-null, since its fields are read directly.
     */
    public void merge(SKUOrderModel placeOrderModel) {
        status = placeOrderModel.status;
        message = placeOrderModel.message;
        resultCode = placeOrderModel.resultCode;
        productFee = placeOrderModel.productFee;
        unitPrice = placeOrderModel.unitPrice;
        realPrice = placeOrderModel.realPrice;
        discountPrice = placeOrderModel.discountPrice;
        // Takes the other copy's list object itself rather than a copy, and this can set the field
        // to null.
        promotionAdaptModelList = placeOrderModel.promotionAdaptModelList;
    }

    /**
     * Name and value of one spec of the SKU.
     */
    @Pojo
    public static class SpecInfo {
        public String specName;
        public String specValue;
    }

    /**
     * Title, remark and description of one service attached to the SKU line.
     */
    @Pojo
    public static class ProtectServiceAdaptMode {
        public String title;
        public String remark;
        public String desc;
    }
}
