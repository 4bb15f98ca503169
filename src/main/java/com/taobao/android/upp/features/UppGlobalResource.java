/*
 * Holds one scheme's resource payload along with its availability and expiry state. setData reads
 * the "unavailable" flag and the "expireMs" lifetime from the JSON, keeps the payload, and stamps
 * an absolute deadline, which isUnavailable then checks against the clock. The used flag and the
 * last model result are set separately by callers.
 */
package com.taobao.android.upp.features;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;

public class UppGlobalResource {

    /**
     * 场景id
     */
    public String mSchemeId;

    /**
     * 不可用标示
     */
    public boolean mIsUnavailable;

    /**
     * 是否使用过
     */
    public boolean mIsUsed = false;

    /**
     * 过期时间ms
     */
    public long mExpireTime = 0;

    /**
     * Lifetime length in milliseconds, while mExpireTime holds the absolute deadline derived from
     * it in setData.
     */
    public long mExpireMs;

    /**
     * 资源数据
     */
    public JSONObject mResourceData;

    /**
     * 模型返回结果
     */
    public JSONObject mLastModelResult;

    public UppGlobalResource(@NonNull String schemeId) {
        mSchemeId = schemeId;
    }

    public long getExpireMs() {
        return mExpireMs;
    }

    public JSONObject getLastModelResult() {
        return mLastModelResult;
    }

    public JSONObject getResourceData() {
        return mResourceData;
    }

    public String getSchemeId() {
        return mSchemeId;
    }

    public boolean isUnavailable() {
        // True when flagged unavailable, or when a positive expiry was set and its deadline has
        // passed. Before setData the expiry is 0, so the flag alone decides.
        return mIsUnavailable || (mExpireMs > 0 && mExpireTime < System.currentTimeMillis());
    }

    public boolean isUsed() {
        return mIsUsed;
    }

    public void setData(@NonNull JSONObject resourceData) {
        setUnavailable(resourceData.getBooleanValue("unavailable"));
        setResourceData(resourceData);
        setExpireMs(resourceData.getLongValue("expireMs"));
        // For example, now = 1000 and expireMs = 500 give mExpireTime = 1500, and isUnavailable
        // turns true once the clock passes 1500. A missing "expireMs" reads as 0, which disables
        // the expiry check.
        mExpireTime = System.currentTimeMillis() + mExpireMs;
    }

    /**
     * Does not recompute mExpireTime, so calling this after setData changes whether expiry is
     * checked but not the deadline.
     */
    public void setExpireMs(long expireMs) {
        this.mExpireMs = expireMs;
    }

    public void setLastModelResult(JSONObject lastModelResult) {
        this.mLastModelResult = lastModelResult;
    }

    public void setResourceData(JSONObject resourceData) {
        this.mResourceData = resourceData;
    }

    public void setSchemeId(String schemeId) {
        this.mSchemeId = schemeId;
    }

    public void setUnavailable(boolean unavailable) {
        this.mIsUnavailable = unavailable;
    }

    public void setUsed(boolean used) {
        this.mIsUsed = used;
    }
}
