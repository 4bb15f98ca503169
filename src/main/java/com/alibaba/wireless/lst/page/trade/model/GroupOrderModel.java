/*
 * Describes one order group as a list item: warehouse-level sub-orders, status text and codes,
 * available operations, fee, payment, receiver, promotion and quantity summaries, plus the payment
 * entries and rights items shown to the user. The nested Model pages these items with a
 * hasNextPage flag, and GroupReceiver holds the recipient's phone, mobile, area, name and
 * postcode.
 */
package com.alibaba.wireless.lst.page.trade.model;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.PayMoneyItemModel;
import com.alibaba.lst.business.pojo.Pojo;
import com.alibaba.lst.business.pojo.RightItemAdaptModel;

import java.util.ArrayList;
import java.util.List;

@Pojo
public class GroupOrderModel {

    /**
     * Each warehouse entry carries its own sub-order list, so line items sit two levels below the
     * group.
     */
    public ArrayList<WarehouseOrderModel> orderWarehouseEntryVOList;
    public String statusText;
    public String status;
    public String orderIdArray;
    public String orderDetailUrl;
    public String alipayTradeId;
    public String totalQuantity;
    public String groupId;
    public String orderGroupStatus;

    public List<OperationModel> orderOperationVOList;
    //物流轨迹信息
    public List<JSONObject> orderDetailCustomizeInfoVO;
    public OrderGroupFeeVO orderGroupFeeVO;
    public OrderGroupPaymentVO orderGroupPaymentVO;
    public GroupReceiver groupReceiver;
    public OrderGroupPromotionInfo orderGroupPromotionInfo;
    public String orderGroupRefundStatus;

    public String virtualRechargeAccount;
    public String virtualOrderId;
    public OrderGroupQuantityVO orderGroupQuantityVO;

    //用户支付信息
    public ArrayList<PayMoneyItemModel> feeEntryList;

    public ArrayList<RightItemAdaptModel> rightItemAdaptModelList;

    @Pojo
    public static class GroupReceiver{
        public String toPhone;
        public String toMobile;
        public String toArea;
        public String toFullName;
        public String toPost;
    }

    @Pojo
    public static class Model {
        public ArrayList<GroupOrderModel> dataList;
        public boolean hasNextPage;
    }
}
