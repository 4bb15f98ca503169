/*
 * Request body for closing an order group and refunding it. RefundRepository.refund builds one
 * from its six arguments and sends it through fetchApi, which parses the reply as a
 * RefundResultModel.
 */
package com.alibaba.wireless.lst.page.trade.refund.data;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** MTOP 退款API */
public class RefundApi implements IMTOPDataObject {
    public String API_NAME = "mtop.alibaba.lsttrade.order.groupCloseOrderAndRefund";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;

    public final String groupId;
    public String orderId;
    public String orderEntryId;
    public final String refundReason;
    public final String refundMoney;
    public final String refundDesc;
    public final boolean closeAliwarehouse;

    public RefundApi(String groupId, String orderId, String orderEntryId, String refundReason, String refundMoney, String refundDesc) {
        // closeAliwarehouse is final and this is the only constructor, so every request built here
        // sends it as false.
        closeAliwarehouse = false;
        this.refundReason = refundReason;
        this.refundMoney = refundMoney;
        this.refundDesc = refundDesc;
        this.groupId = groupId;
        this.orderId = orderId;
        this.orderEntryId = orderEntryId;
    }
}
