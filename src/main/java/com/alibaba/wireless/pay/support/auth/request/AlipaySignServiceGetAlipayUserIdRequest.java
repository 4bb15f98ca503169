/*
 * Request data object for the MTOP call that fetches an Alipay account id. It carries a fixed API
 * name and version 1.0, with encoding and a session both required by default, plus an auth code
 * and a scene type for the caller to fill in.
 */
package com.alibaba.wireless.pay.support.auth.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class AlipaySignServiceGetAlipayUserIdRequest implements IMTOPDataObject{
	/**
	 * These are instance fields, so a caller can override the API name or the flags on one request
	 * through the setters.
	 */
	public String API_NAME="mtop.alibaba.lsttrade.alipay.getalipayaccountid";
    public String VERSION="1.0";
    public boolean NEED_ECODE=true;
    public boolean NEED_SESSION=true;

    /**
     * Both parameters start null and stay null unless set through the setters.
     */
    public String authCode;
    public String sceneType;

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

    public String getAuthCode() {
        return authCode;
    }
    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }
    public String getSceneType() {
        return sceneType;
    }
    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }

}
