/*
 * Plain mutable record describing one conversation row: identifiers, names, types, search and
 * spelling strings, the last message's id and time, an avatar string and three extension maps.
 * Every field is public and has a matching getter and setter that reads or writes it directly,
 * with no checks, copying or derived values. Instances are built either all at once through the
 * full constructor or empty through the no-argument one and then filled field by field.
 */
package com.taobao.message.db.model;

import java.util.Map;

public class ConversationViewMapPo {
    /**
     * Boxed Long, so it can be null, which is what the no-argument constructor leaves;
     * lastMessageTime is a primitive and reads 0 when unset.
     */
    public Long id;

    public String convCode;

    public String conversationName;

    public String targetType;

    public String targetId;

    public String bizType;

    public String searchTag;

    public long lastMessageTime;

    public String lastMsgId;

    public String avatarURL;

    public String identityType;

    public String cvsType;

    public String entityType;

    public String spells;

    public String pingYin;

    /**
     * extMap holds Object values, so entries must be cast by the reader, while profileExtMap and
     * groupExtMap hold only String values. All three are stored and returned by reference, so a
     * change made through any holder of the same map shows up here too.
     */
    public Map<String, Object> extMap;

    public Map<String, String> profileExtMap;

    public Map<String, String> groupExtMap;

    /**
     * Takes every field in declaration order and stores each argument as given; nulls are neither
     * rejected nor replaced.
     */
    public ConversationViewMapPo(Long id, String convCode, String conversationName, String targetType, String targetId, String bizType, String searchTag, long lastMessageTime, String lastMsgId, String avatarURL, String identityType, String cvsType, String entityType, String spells, String pingYin, Map<String, Object> extMap, Map<String, String> profileExtMap, Map<String, String> groupExtMap) {
        this.id = id;
        this.convCode = convCode;
        this.conversationName = conversationName;
        this.targetType = targetType;
        this.targetId = targetId;
        this.bizType = bizType;
        this.searchTag = searchTag;
        this.lastMessageTime = lastMessageTime;
        this.lastMsgId = lastMsgId;
        this.avatarURL = avatarURL;
        this.identityType = identityType;
        this.cvsType = cvsType;
        this.entityType = entityType;
        this.spells = spells;
        this.pingYin = pingYin;
        this.extMap = extMap;
        this.profileExtMap = profileExtMap;
        this.groupExtMap = groupExtMap;
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public String getBizType() {
        return bizType;
    }

    public String getConvCode() {
        return convCode;
    }

    public String getConversationName() {
        return conversationName;
    }

    public String getCvsType() {
        return cvsType;
    }

    public String getEntityType() {
        return entityType;
    }

    public Map<String, Object> getExtMap() {
        return extMap;
    }

    public Map<String, String> getGroupExtMap() {
        return groupExtMap;
    }

    public Long getId() {
        return id;
    }

    public String getIdentityType() {
        return identityType;
    }

    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public String getLastMsgId() {
        return lastMsgId;
    }

    public String getPingYin() {
        return pingYin;
    }

    public Map<String, String> getProfileExtMap() {
        return profileExtMap;
    }

    public String getSearchTag() {
        return searchTag;
    }

    public String getSpells() {
        return spells;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setAvatarURL(String avatarURL) {
        this.avatarURL = avatarURL;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setConvCode(String convCode) {
        this.convCode = convCode;
    }

    public void setConversationName(String conversationName) {
        this.conversationName = conversationName;
    }

    public void setCvsType(String cvsType) {
        this.cvsType = cvsType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public void setExtMap(Map<String, Object> extMap) {
        this.extMap = extMap;
    }

    public void setGroupExtMap(Map<String, String> groupExtMap) {
        this.groupExtMap = groupExtMap;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIdentityType(String identityType) {
        this.identityType = identityType;
    }

    public void setLastMessageTime(long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public void setLastMsgId(String lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    public void setPingYin(String pingYin) {
        this.pingYin = pingYin;
    }

    public void setProfileExtMap(Map<String, String> profileExtMap) {
        this.profileExtMap = profileExtMap;
    }

    public void setSearchTag(String searchTag) {
        this.searchTag = searchTag;
    }

    public void setSpells(String spells) {
        this.spells = spells;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    /**
     * Leaves every reference field null, the three maps included, and lastMessageTime at 0; a map
     * must be set before entries are read from or put into it.
     */
    public ConversationViewMapPo() {

    }
}
