/*
 * Request object for the logistics company list call. It carries the mtop API name, the version,
 * two flags set to false and three String parameters: operatorIp, memberId and serviceType. Every
 * field is public and also has a getter and setter, so both ways of access read and change the
 * same value.
 */
package com.alibaba.wireless.lstretailer.deliver.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GetLogisticsCompanyListRequest implements IMTOPDataObject{
     public String API_NAME = "mtop.ali.MLogisticsCompanyService.getLogisticsCompanyList";

     public String VERSION = "1.0";

    /**
     * Both flags are false here, while the order info and order entries requests set them to true.
     */
    public boolean NEED_ECODE = false;

    public boolean NEED_SESSION = false;

    /**
     * The three parameters stay null until set; nothing in this class checks them before the
     * object is used.
     */
    public String operatorIp;

    public String memberId;

    public String serviceType;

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

    public String getOperatorIp() {
        return operatorIp;
    }

    public void setOperatorIp(String operatorIp) {
        this.operatorIp = operatorIp;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }
}
