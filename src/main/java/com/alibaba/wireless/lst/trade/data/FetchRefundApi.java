/*
 * Request descriptor that RefundRepository.fetch fills with three ids and passes to fetchApi,
 * which wraps it in a NetRequest.
 */
package com.alibaba.wireless.lst.trade.data;

public class FetchRefundApi {

    public String API_NAME = "mtop.alibaba.lsttrade.order.refund.getRefundConfirmInfo";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;

    public String orderId;
    public String orderEntryId;
    public String groupId;

}
