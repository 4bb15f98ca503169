/*
 * Request descriptor for closing an order and refunding it, built by RefundRepository.refund from
 * its six arguments and handed to fetchApi inside a NetRequest.
 */
package com.alibaba.wireless.lst.trade.data;

public class RefundApi {

    public String API_NAME = "mtop.alibaba.lsttrade.order.groupCloseOrderAndRefund";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;

    public final String refundReason;
    /**
     * Fixed at false for every instance, since no constructor argument sets it.
     */
    public final boolean closeAliwarehouse = false;
    public final String refundMoney;
    public final String refundDesc;

    public final String groupId;
    public String orderId;
    public String orderEntryId;

    /**
     * Sets every field except closeAliwarehouse; orderId and orderEntryId stay assignable
     * afterwards while the rest are final.
     */
    public RefundApi(String groupId, String orderId, String orderEntryId, String refundReason, String refundMoney, String refundDesc) {
        this.refundReason = refundReason;
        this.refundMoney = refundMoney;
        this.refundDesc = refundDesc;
        this.groupId = groupId;
        this.orderId = orderId;
        this.orderEntryId = orderEntryId;
    }

}
