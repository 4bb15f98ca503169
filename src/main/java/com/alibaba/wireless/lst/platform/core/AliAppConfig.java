/*
 * Holds app-wide settings in one shared instance that callers fill with chained setters and read
 * with getters. getEnvEnum falls back to ONLINE when no environment is set, and getTTID joins the
 * channel, tag and app version into one identifier string.
 */
package com.alibaba.wireless.lst.platform.core;

import android.content.Context;

import app.common.services.info.AppInfo2;

/**
 * 应用级别配置，包括：
 * 应用名
 * 分渠道名
 * 环境：线上、预发、日常
 * MTL统计 ID
 */

public class AliAppConfig {
    public String appKey;
    public String appName;
    public String channelId;
    /**
     * Null means not set yet; getEnvEnum then reports ONLINE instead of null.
     */
    public EnvEnum envEnum;
    public String mtlTag;

    /**
     * Eager singleton; the reference is final, but its fields are public, so code can change them
     * without going through the setters.
     */
    public static final AliAppConfig ourInstance = new AliAppConfig();

    public static AliAppConfig get() {
        return ourInstance;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppName() {
        return appName;
    }

    public String getChannelId() {
        return channelId;
    }

    public EnvEnum getEnvEnum() {
        return envEnum==null? EnvEnum.ONLINE: envEnum;
    }

    public String getMtlTag() {
        return mtlTag;
    }

    /**
     * Each setter returns this so calls chain, e.g. AliAppConfig.get().setAppKey(k).setAppName(n).
     */
    public AliAppConfig setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public AliAppConfig setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public AliAppConfig setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public AliAppConfig setEnvEnum(EnvEnum env) {
        this.envEnum = env;
        return this;
    }

    public AliAppConfig setMtlTag(String mtlTag) {
        this.mtlTag = mtlTag;
        return this;
    }

    public String getTTID(Context context) {
        return String.format("%s@%s_%s", channelId, mtlTag, AppInfo2.getVersionName(context));
    }
}
