package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.io.Serializable;
import java.util.Map;

/**
 * Identifies a conversation by its target, bizType and entity type ("U" a user chat, "G" a group
 * chat), with the context to create it when it does not exist yet. Equal when target, bizType and
 * entity type are.
 */
public class ConversationIdentifier implements Serializable {

    private Target target;
    private String bizType;
    private String entityType;
    private Map<String, String> createContext;

    public ConversationIdentifier() {
    }

    public ConversationIdentifier(Target target, String bizType, String entityType) {
        this.target = target;
        this.bizType = bizType;
        this.entityType = entityType;
    }

    public Target getTarget() {
        return target;
    }

    public void setTarget(Target target) {
        this.target = target;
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

    public Map<String, String> getCreateContext() {
        return createContext;
    }

    public void setCreateContext(Map<String, String> createContext) {
        this.createContext = createContext;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ConversationIdentifier)) {
            return false;
        }
        ConversationIdentifier other = (ConversationIdentifier) o;
        return eq(target, other.target) && eq(bizType, other.bizType) && eq(entityType, other.entityType);
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        int h = target == null ? 0 : target.hashCode();
        h = 31 * h + (bizType == null ? 0 : bizType.hashCode());
        return 31 * h + (entityType == null ? 0 : entityType.hashCode());
    }

    @Override
    public String toString() {
        return "ConversationIdentifier{target=" + target + ", bizType=" + bizType + ", entityType=" + entityType + "}";
    }
}
