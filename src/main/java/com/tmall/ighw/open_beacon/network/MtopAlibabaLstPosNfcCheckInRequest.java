/*
 * Request object for the MTOP check-in call. The API name, version and ecode/session flags sit in
 * public fields with plain getters and setters, next to the call's own parameters appCode,
 * majorToken and minorToken. Unlike the channel request, it does not need a session by default.
 */
package com.tmall.ighw.open_beacon.network;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 报到请求
 */
public class MtopAlibabaLstPosNfcCheckInRequest implements IMTOPDataObject {

    public String API_NAME = "mtop.alibaba.lst.pos.nfc.checkIn";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;

    /**
     * Both tokens default to 0 and appCode to null, so a request whose setters were never called
     * carries exactly these values.
     */
    public long minorToken = 0L;

    public String appCode = null;

    public long majorToken = 0L;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public String getAppCode() {
        return appCode;
    }

    public long getMajorToken() {
        return majorToken;
    }

    public long getMinorToken() {
        return minorToken;
    }

    public String getVERSION() {
        return VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setAPI_NAME(String api_name) {
        API_NAME = api_name;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public void setMajorToken(long token) {
        majorToken = token;
    }

    public void setMinorToken(long token) {
        minorToken = token;
    }

    public void setNEED_ECODE(boolean need_ecode) {
        NEED_ECODE = need_ecode;
    }

    public void setNEED_SESSION(boolean need_session) {
        NEED_SESSION = need_session;
    }

    public void setVERSION(String version) {
        VERSION = version;
    }
}
