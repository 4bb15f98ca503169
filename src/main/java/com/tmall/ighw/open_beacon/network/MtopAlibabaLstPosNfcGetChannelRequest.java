/*
 * Request object for the MTOP channel lookup; it carries no parameters of its own, only the API
 * name, version and flags, with a session required and ecode not required by default.
 */
package com.tmall.ighw.open_beacon.network;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Beacon渠道获取请求
 */
public class MtopAlibabaLstPosNfcGetChannelRequest implements IMTOPDataObject {

    public String API_NAME = "mtop.alibaba.lst.pos.nfc.getChannel";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    /**
     * Set to true here, unlike the check-in request; setNEED_SESSION can change it for a single
     * instance.
     */
    public boolean NEED_SESSION = true;

    public String getAPI_NAME() {
        return API_NAME;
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
