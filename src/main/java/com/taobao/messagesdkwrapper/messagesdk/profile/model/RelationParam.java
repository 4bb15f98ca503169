/*
 * Names a relation lookup by target and bizType. Unlike ProfileParam, bizType starts as null and
 * getBizType returns it unchanged. There is no equals or hashCode override, so two instances
 * compare by identity.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import androidx.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.io.Serializable;

/**
 * 查询关系的参数，用bizType区分业务
 */
@Keep
public class RelationParam implements Serializable {
    public Target mTarget;
    /**
     * No default value; stays null unless a constructor or setter assigns it.
     */
    public String bizType;

    public RelationParam() {
    }

    public RelationParam(Target target) {
        this.mTarget = target;
    }

    public RelationParam(Target target, String bizType) {
        this.mTarget = target;
        this.bizType = bizType;
    }

    /**
     * Returns the raw value, which may be null or empty.
     */
    public String getBizType() {
        return bizType;
    }

    public void setTarget(Target target) {
        this.mTarget = target;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public Target getTarget() {
        return mTarget;
    }

    @Override
    public String toString() {
        return "RelationParam{" +
                "mTarget=" + mTarget +
                ", bizType='" + bizType + '\'' +
                '}';
    }
}
