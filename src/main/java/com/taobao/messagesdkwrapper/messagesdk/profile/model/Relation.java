/*
 * Holds one user relation record with target, remark name, spellings, relation type, blacklist
 * flag, timestamps, bizType and string extensions, exposed through getters and setters. Identity
 * rests on the target id alone: equals compares target ids, and hashCode returns the same value
 * for every instance, so equal relations always share a hash. The target must be set before
 * equals, hashCode or toString is called.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户关系
 */
@Keep
public class Relation implements Serializable {
    public Target target;
    //备注名
    public String targetRemarkName;
    //简拼
    public String simpleSpell;
    public String fullSpell;
    public String relationType;
    /**
     * Fixes the JSON key for this field as "isBlack" when fastjson reads or writes the object.
     */
    @JSONField(name = "isBlack")
    public boolean isBlack;
    public long modifyTime;
    public long createTime;
    //不同应用可以用bizType区分
    public String bizType;
    public Map<String, String> extInfo;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (Relation.class != obj.getClass()) {
            return false;
        }
        Relation relation = (Relation) obj;
        // Both targets are dereferenced, so each side needs a non-null target. Only target ids are
        // compared, e.g. two relations with the same id but different bizType or remark name are
        // equal.
        if (null == this.target.getTargetId()) {
            return relation.target.getTargetId() == null;
        } else {
            return this.target.getTargetId().equals(relation.target.getTargetId());
        }
    }

    public String getBizType() {
        return bizType;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Creates the map on first access, so callers always get a non-null map they can add to.
     */
    public Map<String, String> getExtInfo() {
        if (null == extInfo) {
            extInfo = new HashMap<String, String>();
        }
        return extInfo;
    }

    public String getFullSpell() {
        return fullSpell;
    }

    public boolean getIsBlack() {
        return isBlack;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public String getRelationType() {
        return relationType;
    }

    public String getSimpleSpell() {
        return simpleSpell;
    }

    public Target getTarget() {
        return target;
    }

    public String getTargetRemarkName() {
        return targetRemarkName;
    }

    /**
     * Returns 1 for every relation, which keeps equal relations hashing alike but places all of
     * them in one hash bucket.
     */
    @Override
    public int hashCode() {
        if (null != target.getTargetId()) {
            target.getTargetId().hashCode();
        }
        return 1;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setExtInfo(Map<String, String> extInfo) {
        this.extInfo = extInfo;
    }

    /**
     * Creates the map on first use, so values can be added without calling setExtInfo first.
     */
    public void setExtInfoValue(String key, String value) {
        if (null == extInfo) {
            extInfo = new HashMap<String, String>();
        }
        extInfo.put(key, value);
    }

    public void setFullSpell(String fullSpell) {
        this.fullSpell = fullSpell;
    }

    public void setIsBlack(boolean black) {
        isBlack = black;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setRelationType(String relationType) {
        this.relationType = relationType;
    }

    public void setSimpleSpell(String simpleSpell) {
        this.simpleSpell = simpleSpell;
    }

    /**
     * Stores the given Target object as is.
     */
    public void setTargetId(Target target) {
        this.target = target;
    }

    /**
     * The argument is stored as the remark name.
     */
    public void setTargetRemarkName(String targetNickName) {
        this.targetRemarkName = targetNickName;
    }

    /**
     * Calls toString on target, so target must be non-null here; extInfo is not printed.
     */
    @Override
    public String toString() {
        return "Relation{" +
                "target='" + target.toString() + '\'' +
                ", targetRemarkName='" + targetRemarkName + '\'' +
                ", simpleSpell='" + simpleSpell + '\'' +
                ", fullSpell='" + fullSpell + '\'' +
                ", relationType='" + relationType + '\'' +
                ", isBlack=" + isBlack +
                ", modifyTime=" + modifyTime +
                ", createTime=" + createTime +
                ", bizType='" + bizType + '\'' +
                '}';
    }
}
