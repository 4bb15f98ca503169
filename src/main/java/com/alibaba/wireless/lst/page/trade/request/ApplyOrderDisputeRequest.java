/*
 * Request body that applies for arbitration on a main order. It carries only that order id, next
 * to the API name, the version and the two flags.
 */
package com.alibaba.wireless.lst.page.trade.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 申请仲裁
 *
 */
public class ApplyOrderDisputeRequest implements IMTOPDataObject {

    public String API_NAME="mtop.alibaba.trade.rights.applyorderdispute";
    public String VERSION="1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;
    public String orderId;


    /**
     * 申请仲裁
     *
     * @param orderId 主订单号
     */
    public ApplyOrderDisputeRequest(String orderId) {
        this.orderId = orderId;
    }

}
