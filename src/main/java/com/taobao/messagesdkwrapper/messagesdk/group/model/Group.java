/*
 * Holds one group's data as a serializable, Keep-annotated bean: public fields, plain getters and
 * setters, and a toString that omits extInfo. The fields are public, so callers and fastjson can
 * set them directly or through the accessors. The accessors differ in one way. The member and
 * link-group lists start empty and their setters ignore null. extInfo stays null until getExtInfo
 * or setExtInfoValue creates an empty HashMap on first use.
 */
package com.taobao.messagesdkwrapper.messagesdk.group.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class Group implements Serializable {
    public String groupType;
    public String bizType;
    public GroupContent content;
    public Target owner;
    /**
     * Both lists start empty. Their setters skip a null argument, so neither list becomes null
     * through the accessors. A direct write to the public field bypasses this.
     */
    public List<Target> members = new ArrayList<>();
    public List<Target> linkGroups = new ArrayList<>();
    /**
     * The annotation fixes this field's JSON key as isDeleted, which matches the
     * getIsDeleted/setIsDeleted pair.
     */
    @JSONField(name = "isDeleted")
    public boolean isDeleted;
    public String targetId;
    public String accountType;
    public String displayName;
    public String avatarURL;
    public Long modifyTime;
    public Long serverTime;
    /**
     * Stays null until getExtInfo or setExtInfoValue runs, or until setExtInfo assigns a map.
     */
    public Map<String, String> extInfo;
    public String getAccountType() {
        return this.accountType;
    }
    public String getAvatarURL() {
        return this.avatarURL;
    }
    public String getBizType() {
        return this.bizType;
    }
    public GroupContent getContent() {
        return this.content;
    }
    public String getDisplayName() {
        return this.displayName;
    }
    /**
     * Returns the live field rather than a copy, so entries a caller puts into the result are
     * stored in this group. A null field is first replaced by an empty HashMap.
     */
    public Map<String, String> getExtInfo() {
        if(this.extInfo == null){
            this.extInfo = new HashMap<>();
        }
        return this.extInfo;
    }
    public String getGroupType() {
        return this.groupType;
    }
    /**
     * Autoboxes the primitive field, so the result is never null and defaults to false.
     */
    public Boolean getIsDeleted() {
        return this.isDeleted;
    }
    public List<Target> getLinkGroups() {
        return this.linkGroups;
    }
    public List<Target> getMembers() {
        return this.members;
    }
    public Long getModifyTime() {
        return this.modifyTime;
    }
    public Target getOwner() {
        return this.owner;
    }
    public Long getServerTime() {
        return this.serverTime;
    }
    public String getTargetId() {
        return this.targetId;
    }
    public void setAccountType(String pAccountType) {
        this.accountType = pAccountType;
    }
    public void setAvatarURL(String pAvatarURL) {
        this.avatarURL = pAvatarURL;
    }
    public void setBizType(String pBizType) {
        this.bizType = pBizType;
    }
    public void setContent(GroupContent content) {
        this.content = content;
    }
    public void setDisplayName(String pDisplayName) {
        this.displayName = pDisplayName;
    }
    /**
     * Accepts null. The next getExtInfo or setExtInfoValue call then creates a fresh empty map.
     */
    public void setExtInfo(Map<String, String> pExtInfo) {
        this.extInfo = pExtInfo;
    }
    /**
     * Creates the map on first use. Putting an existing key overwrites its old value.
     */
    public void setExtInfoValue(String key, String value){
        if(this.extInfo == null){
            this.extInfo = new HashMap<>();
        }
        this.extInfo.put(key, value);
    }
    public void setGroupType(String pGroupType) {
        this.groupType = pGroupType;
    }
    /**
     * Unboxes into the primitive field, so passing null throws NullPointerException.
     */
    public void setIsDeleted(Boolean pIsDeleted) {
        this.isDeleted = pIsDeleted;
    }
    /**
     * A null argument leaves the current list in place. A non-null list is stored by reference, so
     * later changes by the caller show up here.
     */
    public void setLinkGroups(List<Target> pLinkGroups) {
        if(pLinkGroups != null) {
            this.linkGroups = pLinkGroups;
        }
    }
    public void setMembers(List<Target> members) {
        if(members != null) {
            this.members = members;
        }
    }
    public void setModifyTime(Long pModifyTime) {
        this.modifyTime = pModifyTime;
    }
    public void setOwner(Target pOwner) {
        this.owner = pOwner;
    }
    public void setServerTime(Long pServerTime) {
        this.serverTime = pServerTime;
    }
    public void setTargetId(String pTargetId) {
        this.targetId = pTargetId;
    }
    /**
     * Lists members and linkGroups through their own toString. extInfo is left out.
     */
    @Override
    public String toString() {
        return "Group{" +
                "groupType='" + groupType + '\'' +
                ", bizType='" + bizType + '\'' +
                ", content=" + content +
                ", owner=" + owner +
                ", members=" + members +
                ", linkGroups=" + linkGroups +
                ", isDeleted=" + isDeleted +
                ", targetId='" + targetId + '\'' +
                ", accountType='" + accountType + '\'' +
                ", displayName='" + displayName + '\'' +
                ", avatarURL='" + avatarURL + '\'' +
                ", modifyTime=" + modifyTime +
                ", serverTime=" + serverTime +
                '}';
    }
}
