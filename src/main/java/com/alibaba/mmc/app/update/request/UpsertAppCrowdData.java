package com.alibaba.mmc.app.update.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Parameter object for the Mtop API named in API_NAME, at VERSION "1.0", with both the ECODE and
 * session flags off by default. Its data fields match those that
 * UpdateAppRepository.upsertUserCrowd puts on its MmcUsertCrowdDTO: the app, the device name, the
 * installed version code and name, the warehouse and logistics warehouse codes, a type, the user
 * ID and name, and a merchant code. Every field is a public String or boolean with a getter and
 * setter and no checks, so the caller decides which may be null. The data fields all start as
 * null.
 */
public class UpsertAppCrowdData implements IMTOPDataObject {

    /**
     * Instance field despite its constant-style name, so it can be changed per object through
     * setAPI_NAME.
     */
    public String API_NAME = "mtop.alibaba.mmc.aiot.app.upsertAppCrowdData";

    public String VERSION = "1.0";

    /**
     * Both flags default to false and are exposed through the isNEED_ prefix that Java bean naming
     * uses for boolean getters.
     */
    public boolean NEED_ECODE = false;

    public boolean NEED_SESSION = false;

    /**
     * Expected to hold the device's UTDID, as upsertUserCrowd sets it.
     */
    public String deviceName = null;

    public String appId = null;

    /**
     * Text form of the installed int version code, for example "104", not the versionName shown to
     * users.
     */
    public String versionCode = null;

    public String versionName = null;

    public String warehouseCode = null;

    public String type = null;

    public String userId = null;

    public String userName = null;

    public String merchantCode = null;

    /**
     * Has no explicit initializer, yet like the other object fields it still starts as null.
     */
    public String logisticsWareHouseCode;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public String getAppId() {
        return appId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getLogisticsWareHouseCode() {
        return logisticsWareHouseCode;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public String getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getVERSION() {
        return VERSION;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getWarehouseCode() {
        return warehouseCode;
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

    public void setLogisticsWareHouseCode(String logisticsWareHouseCode) {
        this.logisticsWareHouseCode = logisticsWareHouseCode;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setWarehouseCode(String warehouseCode) {
        this.warehouseCode = warehouseCode;
    }
}
