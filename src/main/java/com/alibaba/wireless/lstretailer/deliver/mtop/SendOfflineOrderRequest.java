/*
 * Request object for the offline order send call. It carries the API name, version, two flags set
 * to false and eleven String parameters that all start null. Beyond the seven parameters it shares
 * with SendDummyOrderRequest, it adds selfCompanyName, logisticsBillNo, logisticsCompanyId and
 * gmtLogisticsCompanySend. Callers fill the parameters through the setters, and every field is
 * also public. Its reply type is SendOfflineOrderResponse, whose data is the same
 * SendOrderResponseData used by the dummy send reply.
 */
package com.alibaba.wireless.lstretailer.deliver.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class SendOfflineOrderRequest implements IMTOPDataObject{
     public String API_NAME = "mtop.ali.LogisticsOrderService.sendOfflineOrder";

     public String VERSION = "1.0";

    public boolean NEED_ECODE = false;

    public boolean NEED_SESSION = false;

    /**
     * selfCompanyName and logisticsCompanyId are separate fields. Nothing here links them, so a
     * request may carry both, one or neither.
     */
    public String selfCompanyName = null;

    public String logisticsBillNo = null;

    public String orderEntryIds = null;

    public String operatorIp = null;

    public String tradeSourceType = null;

    /**
     * gmtSystemSend and gmtLogisticsCompanySend are plain Strings kept as given. Nothing here
     * parses them or compares one with the other.
     */
    public String gmtSystemSend = null;

    public String logisticsCompanyId = null;

    public String remarks = null;

    public String memberId = null;

    public String gmtLogisticsCompanySend = null;

    /**
     * orderId is a String, as in SendDummyOrderRequest, not the long used by GetOrderInfoRequest.
     */
    public String orderId = null;

    public String getSelfCompanyName() {
        return selfCompanyName;
    }

    public void setSelfCompanyName(String selfCompanyName) {
        this.selfCompanyName = selfCompanyName;
    }

    public void setLogisticsBillNo(String logisticsBillNo) {
        this.logisticsBillNo = logisticsBillNo;
    }

    public String getLogisticsBillNo() {
        return logisticsBillNo;
    }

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

    public String getLogisticsCompanyId() {
        return logisticsCompanyId;
    }

    public void setLogisticsCompanyId(String logisticsCompanyId) {
        this.logisticsCompanyId = logisticsCompanyId;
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

    public String getGmtLogisticsCompanySend() {
        return gmtLogisticsCompanySend;
    }

    public void setGmtLogisticsCompanySend(String gmtLogisticsCompanySend) {
        this.gmtLogisticsCompanySend = gmtLogisticsCompanySend;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
