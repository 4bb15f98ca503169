/*
 * Holds one traced relation event as a mutable, serializable bean with the same identity,
 * timestamp, direction, packet, step, parent and code fields as FullLinkMsgPoint, but without a
 * sequence index or a list of time points. Each field is public and has a plain getter and setter
 * with no checks, copies or defaults, and toString renders every field for logging.
 */
package com.taobao.messagesdkwrapper.messagesdk.host.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.Map;

@Keep
public class FullLinkRelationPoint implements Serializable {
    /**
     * A primitive int, so an unset type reads as 0; direction likewise defaults to 0, while ultime
     * and ttime default to null.
     */
    public int                 typeId;                 // 事件id，如发送，接收，ack等事件
    public String              usrId;                  // 发起事件的id，如发起发送操作的sender id，发起接收的receiver id等
    public String              tcid;                   // tcid，表示端到端消息的一致性id
    public String              srvid;                  // 服务器的消息id
    public Long                ultime;                 // 用户侧时间戳
    public String              sdkVersion;             // sdk版本号
    public String              deviceId;               // 端设备id
    public String              appKey;                 // appKey
    public String              appVersion;             // 端应用version
    /**
     * Stored by reference, so a map the caller keeps editing after setExt changes what getExt and
     * toString see.
     */
    public Map<String, String> ext;                    // 扩展字段
    public int                 direction;              // 方向，上行或下行
    public String              tctp;                   // 该消息所属的tct包id
    public String              stctp;                  // 该消息所属的stct包id，如果有多个则逗号分隔
    /**
     * stepId, parent and code are free-form strings; nothing here ties parent to another point's
     * id or checks its format.
     */
    public String              stepId ;                // 步骤 id
    public String              parent ;                // 父任务 id
    public String              code ;                  // 功能码

    //事件实际发生的时间戳，毫秒时间戳
    public Long                ttime ;

    public int getTypeId() {
        return  typeId;
    }

    public String getUsrId() {
        return usrId;
    }

    public String getTcid() {
        return tcid;
    }

    public String getSrvid() {
        return srvid;
    }

    public Long getUltime() {
        return ultime;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public Map<String, String> getExt() {
        return ext;
    }

    public int getDirection() {
        return direction;
    }

    public String getTctp() {
        return tctp;
    }

    public String getStctp() {
        return stctp;
    }

    public String getStepId() {
        return stepId;
    }

    public String getParent() {
        return parent;
    }

    public String getCode() {
        return code;
    }

    public Long getTtime() {
        return ttime;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setUsrId(String usrId) {
        this.usrId = usrId;
    }

    public void setTcid(String tcid) {
        this.tcid = tcid;
    }

    public void setSrvid(String srvid) {
        this.srvid = srvid;
    }

    /**
     * Accepts null, which clears the client timestamp; no unit conversion or range check is
     * applied.
     */
    public void setUltime(Long ultime) {
        this.ultime = ultime;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setTctp(String tctp) {
        this.tctp = tctp;
    }

    public void setStctp(String stctp) {
        this.stctp = stctp;
    }

    public void setStepId(String stepId) {
        this.stepId = stepId;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Like setUltime, accepts null and stores the value as given; no check ties it to ultime.
     */
    public void setTtime(Long ttime) {
        this.ttime = ttime;
    }

    @Override
    public String toString() {
        // String fields print wrapped in single quotes and null ones as null; ext uses the map's
        // own toString, and fields appear in declaration order.
        return "FullLinkRelationPoint{" +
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
                '}';
    }
}
