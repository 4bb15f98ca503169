/*
 * Holds one member's data within a group as a serializable, Keep-annotated bean. Its public fields
 * are also reachable through getters and setters. extInfo is created lazily by getExtInfo and
 * setExtInfoValue. checkInData has no such handling, so its getter returns null until a map is
 * set. isInGroup is a primitive boolean exposed through boxed accessors.
 */
package com.taobao.messagesdkwrapper.messagesdk.group.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@Keep
public class GroupMember implements Serializable {
    public Target group;
    public String nickName;
    public String groupRole;
    /**
     * Unlike extInfo, this map is never created on demand, so callers must handle null.
     */
    public Map<String, String> checkInData;
    public String checkInType;
    /**
     * The annotation fixes this field's JSON key as isInGroup.
     */
    @JSONField(name = "isInGroup")
    public boolean isInGroup;
    public String targetId;
    public String accountType;
    public String displayName;
    public String avatarURL;
    public Long modifyTime;
    public Long serverTime;
    public Map<String, String> extInfo;
    public String getAccountType() {
        return this.accountType;
    }
    public String getAvatarURL() {
        return this.avatarURL;
    }
    public Map<String, String> getCheckInData() {
        return this.checkInData;
    }
    public String getCheckInType() {
        return this.checkInType;
    }
    public String getDisplayName() {
        return this.displayName;
    }
    public Target getGroup() {
        return this.group;
    }
    public String getGroupRole() {
        return this.groupRole;
    }
    /**
     * Autoboxes the primitive, so the result is never null and defaults to false.
     */
    public Boolean getIsInGroup() {
        return this.isInGroup;
    }
    public Long getModifyTime() {
        return this.modifyTime;
    }
    public String getNickName() {
        return this.nickName;
    }
    public Long getServerTime() {
        return this.serverTime;
    }
    public String getTargetId() {
        return this.targetId;
    }
    /**
     * Replaces a null field with an empty HashMap, then returns the live map, so writes into it
     * change this member.
     */
    public Map<String, String> getExtInfo(){
        if(this.extInfo == null){
            this.extInfo = new HashMap<>();
        }
        return this.extInfo;
    }
    public void setAccountType(String pAccountType) {
        this.accountType = pAccountType;
    }
    public void setAvatarURL(String pAvatarURL) {
        this.avatarURL = pAvatarURL;
    }
    public void setCheckInData(Map<String, String> pCheckInData) {
        this.checkInData = pCheckInData;
    }
    public void setCheckInType(String pCheckInType) {
        this.checkInType = pCheckInType;
    }
    public void setDisplayName(String pDisplayName) {
        this.displayName = pDisplayName;
    }
    public void setGroup(Target pGroup) {
        this.group = pGroup;
    }
    public void setGroupRole(String pGroupRole) {
        this.groupRole = pGroupRole;
    }
    /**
     * Unboxes into the primitive field, so a null argument throws NullPointerException.
     */
    public void setIsInGroup(Boolean pIsInGroup) {
        this.isInGroup = pIsInGroup;
    }
    public void setModifyTime(Long pModifyTime) {
        this.modifyTime = pModifyTime;
    }
    public void setNickName(String pNickName) {
        this.nickName = pNickName;
    }
    public void setServerTime(Long pServerTime) {
        this.serverTime = pServerTime;
    }
    public void setTargetId(String pTargetId) {
        this.targetId = pTargetId;
    }
    /**
     * Accepts null. The map is then recreated on the next getExtInfo or setExtInfoValue call.
     */
    public void setExtInfo(Map<String, String> extInfo){
        this.extInfo = extInfo;
    }
    /**
     * Putting an existing key overwrites its value.
     */
    public void setExtInfoValue(String key, String value){
        if(this.extInfo == null){
            this.extInfo = new HashMap<>();
        }
        this.extInfo.put(key, value);
    }

    /**
     * extInfo is left out of this string. group and checkInData print through their own toString.
     */
    @Override
    public String toString() {
        return "GroupMember{" +
                "group=" + group +
                ", nickName='" + nickName + '\'' +
                ", groupRole='" + groupRole + '\'' +
                ", checkInData=" + checkInData +
                ", checkInType='" + checkInType + '\'' +
                ", isInGroup=" + isInGroup +
                ", targetId='" + targetId + '\'' +
                ", accountType='" + accountType + '\'' +
                ", displayName='" + displayName + '\'' +
                ", avatarURL='" + avatarURL + '\'' +
                ", modifyTime=" + modifyTime +
                ", serverTime=" + serverTime +
                '}';
    }
}
