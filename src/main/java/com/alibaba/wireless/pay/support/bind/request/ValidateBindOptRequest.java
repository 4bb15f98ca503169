/*
 * Request data object for the MTOP call whose API name ends in validateBindOpt. It uses version
 * 1.0, with encoding and a session required by default, and takes a single accountNo parameter.
 */
package com.alibaba.wireless.pay.support.bind.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ValidateBindOptRequest implements IMTOPDataObject{
	/**
	 * These are instance fields rather than constants, so the setters below can change the API,
	 * version or flags on one request.
	 */
	public String API_NAME="com.alibaba.china.member.mtop.RenreVikOperateService4Mtop.validateBindOpt";
    public String VERSION="1.0";
    public boolean NEED_ECODE=true;
    public boolean NEED_SESSION=true;

    /**
     * 阿里支付宝账户
     */
    public String accountNo=null;

    public String getAPI_NAME() {
        return API_NAME;
    }
    public void setAPI_NAME(String aPI_NAME) {
        API_NAME = aPI_NAME;
    }
    public String getVERSION() {
        return VERSION;
    }
    public void setVERSION(String vERSION) {
        VERSION = vERSION;
    }
    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }
    public void setNEED_ECODE(boolean nEED_ECODE) {
        NEED_ECODE = nEED_ECODE;
    }
    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }
    public void setNEED_SESSION(boolean nEED_SESSION) {
        NEED_SESSION = nEED_SESSION;
    }


    /**
     * Returns null until setAccountNo has been called, since the field starts null.
     */
    public String getAccountNo() {
        return accountNo;
    }
    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }
}
