/*
 * Describes an order group in summary form: sub-orders sit directly in one flat list rather than
 * under warehouses, alongside fee, payment, status, operations, trace-tool entries and tips. The
 * nested Model pages these with hasNextPage and a lastSearchTime.
 */
package com.alibaba.wireless.lst.page.trade.model;

import com.alibaba.lst.business.pojo.Pojo;

import java.util.ArrayList;
import java.util.List;

@Pojo
public class GroupSummaryOrderModel {

    public OrderGroupFeeVO orderGroupFeeVO;
    public OrderGroupPaymentVO orderGroupPaymentVO;
    public ArrayList<SubOrderModel> orderEntryVOList;
    public String statusText;
    public String status;
    public String orderDetailUrl;
    public String alipayTradeId;
    public String groupId;
    public ArrayList<OperationModel> orderOperationVOList;

    //物流轨迹信息
    public List<OrderGroupTraceToolModel> orderGroupTraceToolList;

    public OrderGroupQuantityVO orderGroupQuantityVO;
    public List<OrderGroupTipsModel> orderGroupTips;

    public String virtualRechargeAccount;
    public String virtualOrderId;

    @Pojo
    public static class Model {
        public ArrayList<GroupSummaryOrderModel> dataList;
        public boolean hasNextPage;
        /**
         * Boxed Long so it stays null until a value is supplied.
         */
        public Long lastSearchTime=null;
    }
}
