package com.alibaba.mmc.app.update.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Parameter object for the Mtop API named in API_NAME, at VERSION "1.0", with both the ECODE and
 * session flags off by default. It carries the two query inputs, deviceName and appId, which stay
 * null until set. Every value, including the API name and version, is public and has a setter, so
 * any of them can be changed on an instance.
 */
public class GetDeviceAppReleaseDetailByAppStore implements IMTOPDataObject {


    /**
     * An instance field, not a constant, despite its name; each object starts with this value.
     */
    public String API_NAME = "mtop.alibaba.mmc.aiot.manage.getDeviceAppReleaseDetailByAppStore";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;
    /**
     * Holds a device identifier; UpdateAppRepository supplies the UTDID as the device name for the
     * release-detail query.
     */
    public String deviceName = null;
    public String appId = null;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public String getAppId() {
        return appId;
    }

    public String getDeviceName() {
        return deviceName;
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

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }
}
