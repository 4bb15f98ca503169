/*
 * Request data object for the mtop LogUploadNotifyService call, implementing the mtop SDK's data
 * object interface. It is set up for version 1.0 with ecode and session both off, and callers fill
 * eventType and notifyId through the setters.
 */
package com.taobao.taobao.message.monitor.core.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoWirelessCcpServiceLogUploadNotifyServiceRequest implements IMTOPDataObject {
    public String API_NAME;
    public String VERSION;
    public boolean NEED_ECODE;
    public boolean NEED_SESSION;
    public String eventType;
    public String notifyId;

    public MtopTaobaoWirelessCcpServiceLogUploadNotifyServiceRequest() {
        // The API name and version choose the remote endpoint, so changing either changes which
        // service call is made.
        this.API_NAME = "mtop.taobao.wireless.ccp.service.LogUploadNotifyService";
        this.VERSION = "1.0";
        this.NEED_ECODE = false;
        this.NEED_SESSION = false;
        // Both fields start null and stay null unless a caller sets them before sending.
        this.eventType = null;
        this.notifyId = null;
    }

    public String getAPI_NAME() {
        return this.API_NAME;
    }

    public String getEventType() {
        return this.eventType;
    }

    public String getNotifyId() {
        return this.notifyId;
    }

    public String getVERSION() {
        return this.VERSION;
    }

    public boolean isNEED_ECODE() {
        return this.NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return this.NEED_SESSION;
    }

    public void setAPI_NAME(String str) {
        this.API_NAME = str;
    }

    public void setEventType(String str) {
        this.eventType = str;
    }

    public void setNEED_ECODE(boolean z) {
        this.NEED_ECODE = z;
    }

    public void setNEED_SESSION(boolean z) {
        this.NEED_SESSION = z;
    }

    public void setNotifyId(String str) {
        this.notifyId = str;
    }

    public void setVERSION(String str) {
        this.VERSION = str;
    }
}
