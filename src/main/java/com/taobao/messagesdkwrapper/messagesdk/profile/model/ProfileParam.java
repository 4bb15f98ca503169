/*
 * Identifies one profile lookup by target and business type, plus free-form extension data. equals
 * and hashCode use the target and the normalized value from getBizType, so an empty bizType and
 * the default "-1" count as the same key. extInfo takes no part in equality, hashing or toString.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import androidx.annotation.Keep;

import com.taobao.messagesdkwrapper.internal.tool.TextUtils;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 查询profile的参数，用bizType区分业务
 */
@Keep
public class ProfileParam implements Serializable {
    public Target mTarget;
    /**
     * Default is the string "-1", the same value getBizType returns for an empty bizType.
     */
    public String bizType = String.valueOf(-1);
    //自定义业务的扩展
    public Map<String, Object> extInfo = new HashMap<>();


    public ProfileParam() {
    }

    public ProfileParam(Target target) {
        this.mTarget = target;
    }

    public ProfileParam(Target target, String bizType) {
        this.mTarget = target;
        this.bizType = bizType;
    }

    /**
     * Maps an empty bizType or "-1" to "-1" and returns any other value unchanged, e.g. "" gives
     * "-1" and "3" gives "3".
     */
    public String getBizType() {
        if (TextUtils.isEmpty(bizType) || TextUtils.equals(bizType, String.valueOf(-1))) {
            return String.valueOf(-1);
        }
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

    /**
     * Uses the normalized bizType to stay consistent with equals, e.g. bizType "" and bizType "-1"
     * with the same target give the same hash.
     */
    @Override
    public int hashCode() {
        int result = mTarget != null ? mTarget.hashCode() : 0;
        result = 31 * result + (getBizType() != null ? getBizType().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ProfileParam{" +
                "mTarget=" + mTarget +
                ", bizType='" + bizType + '\'' +
                '}';
    }

    /**
     * Requires the exact class, so an instance of a subclass never equals a ProfileParam. Targets
     * compare with null-safe equals, and bizTypes compare after normalization.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || obj.getClass() != ProfileParam.class) {
            return false;
        }
        ProfileParam profileParam = (ProfileParam) obj;
        if (this.mTarget != null) {
            if (!this.mTarget.equals(profileParam.mTarget)) {
                return false;
            }
        } else if (profileParam.mTarget != null) {
            return false;
        }

        if (this.getBizType() != null) {
            return this.getBizType().equals(profileParam.getBizType());
        } else {
            return profileParam.getBizType() == null;
        }
    }

    public Map<String, Object> getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(Map<String, Object> extInfo) {
        this.extInfo = extInfo;
    }

    /**
     * Recreates the map if setExtInfo left it null, so this put does not fail on a null map.
     */
    public void setExtInfoValue(String key, Object value) {
        if (null == extInfo) {
            extInfo = new HashMap<String, Object>();
        }
        extInfo.put(key, value);
    }
}
