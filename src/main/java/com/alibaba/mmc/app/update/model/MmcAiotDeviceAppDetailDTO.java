/*
 * A serializable record of one released app version, read by UpdateAppRepository after a
 * release-detail query succeeds. Every field except appId and executionStrategy is a String,
 * including size and versionCode. UpdateAppRepository.isVersionNewer reads only downloadUrl and
 * versionCode: a null or empty downloadUrl, or a versionCode that does not parse as an int, means
 * no update. The other fields are carried through to the caller unchanged. Each field is public,
 * so the getters and setters are not the only way to read or change it.
 */
package com.alibaba.mmc.app.update.model;

import java.io.Serializable;
import java.util.Map;

public class MmcAiotDeviceAppDetailDTO implements Serializable {

    /**
     * The one numeric identifier; the appId sent in requests elsewhere is a String.
     */
    public Long appId;
    public String size;
    /**
     * Kept as text and parsed with Integer.parseInt only when compared, so "105" compares as 105
     * while "1.0.5" or null is treated as no update.
     */
    public String versionCode;
    public String versionName;
    /**
     * Must be non-empty for isVersionNewer to compare versions at all; when it is empty, the
     * version code is never looked at.
     */
    public String downloadUrl;
    public String minSys;
    public String versionDesc;
    public String versionStart;
    public String versionEnd;
    public String packageName;
    public String iconUrl;
    public String appLabel;
    /**
     * Keys and values are free-form strings that this class does not check.
     */
    public Map<String, String> executionStrategy;
    public String ossmd5;
    public String type;
    public String qrcode;
    public String gmtCreate;
    public String gmtModified;

    public Long getAppId() {
        return appId;
    }

    public String getAppLabel() {
        return appLabel;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public Map<String, String> getExecutionStrategy() {
        return executionStrategy;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public String getGmtModified() {
        return gmtModified;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getMinSys() {
        return minSys;
    }

    public String getOssmd5() {
        return ossmd5;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getQrcode() {
        return qrcode;
    }

    public String getSize() {
        return size;
    }

    public String getType() {
        return type;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionDesc() {
        return versionDesc;
    }

    public String getVersionEnd() {
        return versionEnd;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionStart() {
        return versionStart;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public void setAppLabel(String appLabel) {
        this.appLabel = appLabel;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * Stores the given map reference as is, so later changes the caller makes to that map show
     * through this object.
     */
    public void setExecutionStrategy(Map<String, String> executionStrategy) {
        this.executionStrategy = executionStrategy;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public void setGmtModified(String gmtModified) {
        this.gmtModified = gmtModified;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setMinSys(String minSys) {
        this.minSys = minSys;
    }

    public void setOssmd5(String ossmd5) {
        this.ossmd5 = ossmd5;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionDesc(String versionDesc) {
        this.versionDesc = versionDesc;
    }

    public void setVersionEnd(String versionEnd) {
        this.versionEnd = versionEnd;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionStart(String versionStart) {
        this.versionStart = versionStart;
    }
}
