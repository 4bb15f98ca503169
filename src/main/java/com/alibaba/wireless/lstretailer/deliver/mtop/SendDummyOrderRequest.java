/*
 * Request object for the dummy order send call. Besides the API name, version and two flags set to
 * false, it has eleven String parameters. Each starts null and is filled through its setter. Seven
 * of them match SendOfflineOrderRequest: orderEntryIds, operatorIp, tradeSourceType,
 * gmtSystemSend, remarks, memberId and orderId. In place of that request's selfCompanyName,
 * logisticsBillNo, logisticsCompanyId and gmtLogisticsCompanySend, this one has four noLogistics
 * fields. Its reply type, SendDummyOrderResponse, uses the same SendOrderResponseData as the
 * offline send reply.
 */
package com.alibaba.wireless.lstretailer.deliver.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class SendDummyOrderRequest implements IMTOPDataObject{
     public String API_NAME = "mtop.ali.LogisticsOrderService.sendDummyOrder";

     public String VERSION = "1.0";

    /**
     * Both flags are false, as in the offline send request, while the order info and entries
     * requests set them to true.
     */
    public boolean NEED_ECODE = false;

    public boolean NEED_SESSION = false;

    /**
     * Setting null explicitly matches the default for String fields. Any parameter that is never
     * set stays null.
     */
    public String orderEntryIds = null;

    public String operatorIp = null;

    public String tradeSourceType = null;

    /**
     * gmtSystemSend is kept exactly as given; nothing here formats, parses or checks it.
     */
    public String gmtSystemSend = null;

    public String remarks = null;

    public String memberId = null;

    /**
     * orderId is a String here, while the order info and order entries requests use a long, so
     * callers convert between the two themselves.
     */
    public String orderId = null;

    public String noLogisticsCondition = null;

    public String noLogisticsName = null;

    public String noLogisticsTel = null;

    public String noLogisticsBillNo = null;
    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    public String getOrderEntryIds() {
        return orderEntryIds;
    }

    public void setOrderEntryIds(String orderEntryIds) {
        this.orderEntryIds = orderEntryIds;
    }

    public String getOperatorIp() {
        return operatorIp;
    }

    public void setOperatorIp(String operatorIp) {
        this.operatorIp = operatorIp;
    }

    public String getTradeSourceType() {
        return tradeSourceType;
    }

    public void setTradeSourceType(String tradeSourceType) {
        this.tradeSourceType = tradeSourceType;
    }

    public String getGmtSystemSend() {
        return gmtSystemSend;
    }

    public void setGmtSystemSend(String gmtSystemSend) {
        this.gmtSystemSend = gmtSystemSend;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * The four noLogistics fields are independent strings. Nothing here requires any of them or
     * ties them together.
     */
    public String getNoLogisticsCondition() {
        return noLogisticsCondition;
    }

    public void setNoLogisticsCondition(String noLogisticsCondition) {
        this.noLogisticsCondition = noLogisticsCondition;
    }

    public String getNoLogisticsBillNo() {
        return noLogisticsBillNo;
    }
    public void setNoLogisticsBillNo(String noLogisticsBillNo) {
        this.noLogisticsBillNo = noLogisticsBillNo;
    }

    public String getNoLogisticsName() {
        return noLogisticsName;
    }

    public void setNoLogisticsName(String noLogisticsName) {
        this.noLogisticsName = noLogisticsName;
    }

    public String getNoLogisticsTel() {
        return noLogisticsTel;
    }
    public void setNoLogisticsTel(String noLogisticsTel) {
        this.noLogisticsTel = noLogisticsTel;
    }
}
