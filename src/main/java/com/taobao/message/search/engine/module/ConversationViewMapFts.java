/*
 * Holds one conversation row from full-text search, with its code, names, target, avatar and last
 * message time, plus highlight data inherited from BaseSearchModel. MessageMergeProfileHelper
 * reads entityType to route a conversation to the group-member lookup when it equals "G". It also
 * uses the object itself as a HashMap key. Neither this class nor BaseSearchModel overrides equals
 * or hashCode, so keys match only by identity.
 */
package com.taobao.message.search.engine.module;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConversationViewMapFts extends BaseSearchModel implements Serializable {
    public String convCode;
    public String cvsType;
    public String conversationName;
    public String tag;
    public String entityType;
    public String identifierType;
    public String spell;
    public String bizType;
    public String targetId;
    public String targetType;
    public String avatarURL;
    public String searchTag;
    /**
     * Free-form extras, read through getExtMap so that a missing map is created on demand. There
     * is no setter, but the public field can be assigned directly.
     */
    public Map<String, Object> extMap;
    public long lastMessageTime;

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

    /**
     * MessageMergeProfileHelper compares this with "G"; null or any other value takes the
     * non-group path.
     */
    public String getEntityType() {
        return entityType;
    }

    /**
     * The first call stores a new ConcurrentHashMap, so later callers share that same map and
     * cannot put null keys or values into it.
     */
    public Map<String, Object> getExtMap() {
        if(extMap==null){
            extMap=new ConcurrentHashMap<>();
        }
        return extMap;
    }

    public String getIdentifierType() {
        return identifierType;
    }

    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public String getSearchTag() {
        return searchTag;
    }

    public String getSpell() {
        return spell;
    }

    public String getTag() {
        return tag;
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

    public void setIdentifierType(String identifierType) {
        this.identifierType = identifierType;
    }

    public void setLastMessageTime(long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public void setSearchTag(String searchTag) {
        this.searchTag = searchTag;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }
}
