package com.alibaba.wireless.lst.page.trade.confirmreceipt.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The receipt confirmation of the chosen order lines (the API of BatchReceiveGoodRequest); the
 * presenter fills in the auth token, the request id and the line ids once the user has authorised
 * it. The request converter reads API_NAME and VERSION only from the request's own class, so they
 * are declared here.
 */
public class SubmitReceiptListRequest implements IMTOPDataObject {

    public String API_NAME = "mtop.alibaba.lsttrade.order.operate.groupReceiveGood";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;

    public String groupId;
    public String orderId;
    public String orderEntryIdList;
    public String authToken;
    public String uuid;

    public SubmitReceiptListRequest(String groupId, String orderId) {
        this.groupId = groupId;
        this.orderId = orderId;
    }
}
