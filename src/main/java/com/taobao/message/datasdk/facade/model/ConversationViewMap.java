/*
 * Carries one conversation's display data as public fields with matching getters and setters, plus
 * three extension maps for extra key-value data. The getters of the three maps create an empty
 * HashMap on first read, so callers can put entries without a null check. The map fields
 * themselves stay null until such a getter or a setter runs, so direct field reads can still see
 * null.
 */
package com.taobao.message.datasdk.facade.model;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

@Keep
public class ConversationViewMap {

    public String targetId;

    public String targetType;

    public String bizType;

    public String entityType;

    public String identityType;

    public String searchTag;

    public String convCode;

    public String cvsType;

    public String conversationName; //开放给ui可以设置name

    public String lastMsgId;

    public long lastMsgTime;

    public String avatarURL; //开放给ui可以设置avatar

    /**
     * Values here are strings only, unlike extMap, which takes any object.
     */
    public Map<String,String> profileExtMap;

    public Map<String,String> groupExtMap;

    /**
     * Read this through getExtMap when it may never have been set, since the field stays null
     * until the getter fills it in.
     */
    public Map<String, Object> extMap;

    /**
     * Creates and stores the map on the first call, so later calls and direct field reads see the
     * same instance, and entries put into the returned map stay on this object.
     */
    public Map<String, Object> getExtMap() {
        if (extMap == null) {
            extMap = new HashMap<>();
        }
        return extMap;
    }

    /**
     * Passing null is allowed; the next getExtMap call then replaces it with a fresh empty map.
     */
    public void setExtMap(Map<String, Object> extMap) {
        this.extMap = extMap;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public String getConvCode() {
        return convCode;
    }

    public void setConvCode(String convCode) {
        this.convCode = convCode;
    }

    public String getCvsType() {
        return cvsType;
    }

    public void setCvsType(String cvsType) {
        this.cvsType = cvsType;
    }

    public String getLastMsgId() {
        return lastMsgId;
    }

    public void setLastMsgId(String lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    /**
     * Same lazy creation as getExtMap: a null field, including one set to null through the setter,
     * becomes a new empty HashMap kept on this object.
     */
    public Map<String, String> getProfileExtMap() {
        if (profileExtMap == null) {
            profileExtMap = new HashMap<>();
        }
        return profileExtMap;
    }

    public void setProfileExtMap(Map<String, String> profileExtMap) {
        this.profileExtMap = profileExtMap;
    }

    /**
     * Created lazily like the other two maps, so the result is never null.
     */
    public Map<String, String> getGroupExtMap() {
        if (groupExtMap == null) {
            groupExtMap = new HashMap<>();
        }
        return groupExtMap;
    }

    public void setGroupExtMap(Map<String, String> groupExtMap) {
        this.groupExtMap = groupExtMap;
    }

    public String getConversationName() {
        return conversationName;
    }

    public void setConversationName(String conversationName) {
        this.conversationName = conversationName;
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public void setAvatarURL(String avatarURL) {
        this.avatarURL = avatarURL;
    }

    public String getIdentityType() {
        return identityType;
    }

    public void setIdentityType(String identityType) {
        this.identityType = identityType;
    }

    public String getSearchTag() {
        return searchTag;
    }

    public void setSearchTag(String searchTag) {
        this.searchTag = searchTag;
    }
}
