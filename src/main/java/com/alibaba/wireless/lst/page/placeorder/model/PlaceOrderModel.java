/*
 * Top-level data for the place-order page: buyer, receiving address, trade modes, money items,
 * error and message codes, and the warehouse groups that carry the SKU lines. mSKUOrderModelMap is
 * a lookup of SKU lines by cargoKey and is filled only through cache.
 */
package com.alibaba.wireless.lst.page.placeorder.model;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.PayMoneyItemModel;
import com.alibaba.lst.business.pojo.Pojo;
import com.alibaba.lst.business.pojo.RightItemAdaptModel;

import java.util.ArrayList;
import java.util.HashMap;

@Pojo
public class PlaceOrderModel {
    /**
     * 是否成功
     */
    public boolean succeed;
    public SimpleBuyer simpleBuyer;
    /**
     * 接收地址
     */
    public ReceiverInfo receiveAddress;
    /**
     * 公告
     */
    public String announcement;
    /**
     * 错误码
     */
    public String errorCode;
    public String errorAction;
    public String msgCode;
    public String msgInfo;
    public String wirelessRedirectUrl;
    public ArrayList<TradeModeAdaptModel> tradeAdaptModelList;
    public ArrayList<RightItemAdaptModel> rightItemAdaptModelList;
    public ArrayList<PayMoneyItemModel> pageMoneyItemAdaptModelList;
    public MutilOrderPublicDataAdaptModel mutilOrderPublicDataAdaptModel;
    /**
     * Outermost level of the merge chain, which runs WarehouseGroupModel to WarehouseEntryModel to
     * LogisticsOfferGroup to SKUOrderModel.
     */
    public ArrayList<WarehouseGroupModel> warehouseViewAdaptModelList;
    public String cargoCount;
    public String cargoQuantitySum;
    public JSONObject lastViewData;
    public String firstErrorCargoKey;
    public long sumPayment;
    public JSONObject pageTransData;
    public BizExtMap bizExtMap;

    /**
     * Created empty along with the object, so cache never needs a null check on it; nothing in
     * this class clears it.
     */
    public HashMap<String, SKUOrderModel> mSKUOrderModelMap = new HashMap<>();

    /**
     * Skips a null line or one without a cargoKey; a later line with the same cargoKey replaces
     * the earlier one.
     */
    public void cache(SKUOrderModel skuOrderModel) {
        if (skuOrderModel != null && skuOrderModel.cargoKey != null) {
            mSKUOrderModelMap.put(skuOrderModel.cargoKey, skuOrderModel);
        }
    }

    @Pojo
    public static class SimpleBuyer {
        public String memberId;
        public String loginId;
        public String name;
        public String userId;
        public String subAccount;
        public String bigBuyer;
        public String alipayEnabled;
    }

    @Pojo
    public static class MutilOrderPublicDataAdaptModel {
        public String sumPaymentLimitMinp;
        public String bizType;
        public String hasRedEnvelope;
        public String viewTraceId;
    }

    @Pojo
    public static class BizExtMap {
        public String simplifyCommitRequest;
    }

}
