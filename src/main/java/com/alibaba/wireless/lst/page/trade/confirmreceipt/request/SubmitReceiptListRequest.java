package com.alibaba.wireless.lst.page.trade.confirmreceipt.request;

import com.alibaba.wireless.lst.page.trade.request.BatchReceiveGoodRequest;

import java.util.Map;

/**
 * The receipt confirmation of the chosen order lines; the presenter fills in the auth token, the
 * request id and the line ids once the user has authorised it.
 */
public class SubmitReceiptListRequest extends BatchReceiveGoodRequest {

    public SubmitReceiptListRequest(String groupId, String orderId) {
        super(groupId, orderId, null, null, null);
    }
}
