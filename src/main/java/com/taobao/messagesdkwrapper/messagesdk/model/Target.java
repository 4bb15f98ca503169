package com.taobao.messagesdkwrapper.messagesdk.model;

import java.io.Serializable;

/**
 * The other party of a conversation or message: a target type ("3" a user, "-1" a group, ...) and
 * its id. Two targets are equal when type and id are.
 */
public class Target implements Serializable {

    private String targetType;
    private String targetId;

    public Target() {
    }

    public Target(String targetType, String targetId) {
        this.targetType = targetType;
        this.targetId = targetId;
    }

    public static Target obtain(String targetType, String targetId) {
        return new Target(targetType, targetId);
    }

    /** A target known only by its id (its type is left unset). */
    public static Target obtain(String targetId) {
        return new Target(null, targetId);
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Target)) {
            return false;
        }
        Target other = (Target) o;
        return eq(targetType, other.targetType) && eq(targetId, other.targetId);
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        return 31 * (targetType == null ? 0 : targetType.hashCode()) + (targetId == null ? 0 : targetId.hashCode());
    }

    @Override
    public String toString() {
        return "Target{targetType=" + targetType + ", targetId=" + targetId + "}";
    }
}
