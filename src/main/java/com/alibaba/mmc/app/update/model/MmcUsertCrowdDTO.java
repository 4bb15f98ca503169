package com.alibaba.mmc.app.update.model;

import java.io.Serializable;

/**
 * One device's user, warehouse and installed-version details, sent to the server for crowd grouping.
 */
public class MmcUsertCrowdDTO implements Serializable {

    public String appId;
    public String deviceName;
    public String versionCode;
    public String versionName;
    public String warehouseCode;
    public String logisticsWareHouseCode;
    public String type;
    public String userId;
    public String userName;
    public String merchantCode;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getWarehouseCode() {
        return warehouseCode;
    }

    public void setWarehouseCode(String warehouseCode) {
        this.warehouseCode = warehouseCode;
    }

    public String getLogisticsWareHouseCode() {
        return logisticsWareHouseCode;
    }

    public void setLogisticsWareHouseCode(String logisticsWareHouseCode) {
        this.logisticsWareHouseCode = logisticsWareHouseCode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }
}
