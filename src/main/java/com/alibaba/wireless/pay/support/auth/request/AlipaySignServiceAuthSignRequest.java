package com.alibaba.wireless.pay.support.auth.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class AlipaySignServiceAuthSignRequest implements IMTOPDataObject{
	/**
	 * These are instance fields rather than constants, so the setters can change the API name,
	 * version and flags on a single request.
	 */
	public String API_NAME="mtop.alibaba.lsttrade.alipay.accountAuthSign";
    public String VERSION="1.0";
    public boolean NEED_ECODE=true;
    public boolean NEED_SESSION=true;

    public String returnUrl="lst://alipayAuthResult";
    public String appVersion=null;
    public String dataVersion=null;
    public String system=null;
    public String sceneType=null;
    public String paramForReturnUrl=null;
    public boolean needEncodeSign = true;

    /**
     * Returns true unless setNeedEncodeSign(false) has been called.
     */
    public boolean isNeedEncodeSign() {
		return needEncodeSign;
	}
	public void setNeedEncodeSign(boolean needEncodeSign) {
		this.needEncodeSign = needEncodeSign;
	}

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


    public String getReturnUrl() {
        return returnUrl;
    }
    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }
    public String getAppVersion() {
        return appVersion;
    }
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
    public String getDataVersion() {
        return dataVersion;
    }
    public void setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
    }
    public String getSystem() {
        return system;
    }
    public void setSystem(String system) {
        this.system = system;
    }
    public String getSceneType() {
        return sceneType;
    }
    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }
    /**
     * There is no separate targetId field; this getter reads paramForReturnUrl.
     */
    public String getTargetId() {
        return paramForReturnUrl;
    }
    /**
     * Setting targetId overwrites paramForReturnUrl, so both names always refer to the same value.
     */
    public void setTargetId(String targetId) {
        this.paramForReturnUrl = targetId;
    }

}
