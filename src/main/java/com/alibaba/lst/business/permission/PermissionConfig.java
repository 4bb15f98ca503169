/*
 * Keeps permission prompt settings parsed from the permission_prompt_config key in lst_ui_config,
 * refreshed whenever that group updates. get() lazily builds the single instance, whose
 * constructor registers the listener and then loads once. canShowNotification matches a scene
 * against notificationConfig.scenes. getFloatFrequency returns homeConfig.homeFrequency. A missing
 * model or section gives false or null respectively.
 */
package com.alibaba.lst.business.permission;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

import app.tracking2.PageTracker;

public class PermissionConfig {

    public static final String ORANGE_CONFIG_NAME = "lst_ui_config";
    public static final String ORANGE_CONFIG_KEY = "permission_prompt_config";

    public static PermissionConfig instance;

    public PermissionPromptModel mModel;

    public PermissionConfig() {
        OrangeConfig.getInstance().registerListener(new String[] {ORANGE_CONFIG_NAME}, new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String s, boolean b) {
                if (ORANGE_CONFIG_NAME.equals(s)) {
                    mModel = getConfigFromOrange();
                }
            }
        });
        mModel = getConfigFromOrange();
    }

    public static PermissionConfig get() {
        if (instance == null) {
            instance = new PermissionConfig();
        }
        return instance;
    }

    /**
     * An empty or absent value and a parse failure both return null. The caller assigns the result
     * directly, so an update with broken JSON clears mModel instead of keeping the old model.
     */
    private PermissionPromptModel getConfigFromOrange() {
        final String modelStr = OrangeConfig.getInstance().getConfig(ORANGE_CONFIG_NAME, ORANGE_CONFIG_KEY, null);
        if (TextUtils.isEmpty(modelStr)) {
            return null;
        }
        PermissionPromptModel model = null;
        try {
            model = JSON.parseObject(modelStr, PermissionPromptModel.class);
        } catch (Exception e) {
            final PageTracker tracker = PageTracker.getInstance();
            tracker.sendException("JsonException",  "permission: " + modelStr);
        }
        return model;
    }

    public boolean canShowNotification(String scene) {
        if (mModel != null && mModel.notificationConfig != null && mModel.notificationConfig.scenes != null) {
            for (String name : mModel.notificationConfig.scenes) {
                // TextUtils.equals also treats two nulls as equal, so a null scene matches a null
                // array entry.
                if (TextUtils.equals(name, scene)) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getFloatFrequency() {
        if (mModel != null && mModel.homeConfig != null) {
            return mModel.homeConfig.homeFrequency;
        }
        return null;
    }

    public static class PermissionPromptModel {
        public Config homeConfig;
        public Config notificationConfig;
    }

    /**
     * Both sections share this shape; this class reads only homeFrequency from homeConfig and only
     * scenes from notificationConfig.
     */
    public static class Config {
        public String homeFrequency;
        public String[] scenes;
    }
}
