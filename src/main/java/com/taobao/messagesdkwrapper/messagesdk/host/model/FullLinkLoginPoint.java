/*
 * Holds one full-link trace point for login as a serializable, Keep-annotated bean. It has the
 * same fields as FullLinkConvPoint, except that infos holds FullLinkLoginInfo entries. Its getters
 * and setters read and write the public fields directly, with no checks, defaults or copying, and
 * toString prints every field.
 */
package com.taobao.messagesdkwrapper.messagesdk.host.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@Keep
public class FullLinkLoginPoint implements Serializable {
    /**
     * Both typeId and direction are primitives that default to 0. ultime and ttime are boxed Longs
     * and stay null until set.
     */
    public int typeId;
    public String usrId;
    public String tcid;
    public String srvid;
    public Long ultime;
    public String sdkVersion;
    public String deviceId;
    public String appKey;
    public String appVersion;
    /**
     * Not initialized, so getExt returns null until a map is assigned.
     */
    public Map<String, String> ext;
    public int direction;
    public String tctp;
    public String stctp;
    public String stepId;
    public String parent;
    public String code;
    public Long ttime;
    /**
     * The one field whose type differs from FullLinkConvPoint. It stays null until assigned.
     */
    public List<FullLinkLoginInfo> infos;

    public String getAppKey() {
        return this.appKey;
    }
    public String getAppVersion() {
        return this.appVersion;
    }
    public String getCode() {
        return this.code;
    }
    public String getDeviceId() {
        return this.deviceId;
    }
    /**
     * Returns 0 when the field was never set.
     */
    public int getDirection() {
        return this.direction;
    }
    public Map<String, String> getExt() {
        return this.ext;
    }
    public List<FullLinkLoginInfo> getInfos() {
        return this.infos;
    }
    public String getParent() {
        return this.parent;
    }
    public String getSdkVersion() {
        return this.sdkVersion;
    }
    public String getSrvid() {
        return this.srvid;
    }
    public String getStctp() {
        return this.stctp;
    }
    public String getStepId() {
        return this.stepId;
    }
    public String getTcid() {
        return this.tcid;
    }
    public String getTctp() {
        return this.tctp;
    }
    /**
     * May return null, so unboxing the result without a check can throw.
     */
    public Long getTtime() {
        return this.ttime;
    }
    public int getTypeId() {
        return this.typeId;
    }
    public Long getUltime() {
        return this.ultime;
    }
    public String getUsrId() {
        return this.usrId;
    }
    public void setAppKey(String pAppKey) {
        this.appKey = pAppKey;
    }
    public void setAppVersion(String pAppVersion) {
        this.appVersion = pAppVersion;
    }
    public void setCode(String pCode) {
        this.code = pCode;
    }
    public void setDeviceId(String pDeviceId) {
        this.deviceId = pDeviceId;
    }
    public void setDirection(int pDirection) {
        this.direction = pDirection;
    }
    /**
     * Stores the caller's map by reference.
     */
    public void setExt(Map<String, String> pExt) {
        this.ext = pExt;
    }
    /**
     * Stores the caller's list by reference, so later changes to it show up in this object.
     */
    public void setInfos(List<FullLinkLoginInfo> pInfos) {
        this.infos = pInfos;
    }
    public void setParent(String pParent) {
        this.parent = pParent;
    }
    public void setSdkVersion(String pSdkVersion) {
        this.sdkVersion = pSdkVersion;
    }
    public void setSrvid(String pSrvid) {
        this.srvid = pSrvid;
    }
    public void setStctp(String pStctp) {
        this.stctp = pStctp;
    }
    public void setStepId(String pStepId) {
        this.stepId = pStepId;
    }
    public void setTcid(String pTcid) {
        this.tcid = pTcid;
    }
    public void setTctp(String pTctp) {
        this.tctp = pTctp;
    }
    public void setTtime(Long pTtime) {
        this.ttime = pTtime;
    }
    /**
     * Sets the primitive typeId directly, with no range check.
     */
    public void setTypeId(int pTypeId) {
        this.typeId = pTypeId;
    }
    public void setUltime(Long pUltime) {
        this.ultime = pUltime;
    }
    public void setUsrId(String pUsrId) {
        this.usrId = pUsrId;
    }

    /**
     * Prints ext and infos through their own toString.
     */
    @Override
    public String toString() {
        return "FullLinkLoginPoint{" +
                "typeId=" + typeId +
                ", usrId='" + usrId + '\'' +
                ", tcid='" + tcid + '\'' +
                ", srvid='" + srvid + '\'' +
                ", ultime=" + ultime +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", ext=" + ext +
                ", direction=" + direction +
                ", tctp='" + tctp + '\'' +
                ", stctp='" + stctp + '\'' +
                ", stepId='" + stepId + '\'' +
                ", parent='" + parent + '\'' +
                ", code='" + code + '\'' +
                ", ttime=" + ttime +
                ", infos=" + infos +
                '}';
    }
}
