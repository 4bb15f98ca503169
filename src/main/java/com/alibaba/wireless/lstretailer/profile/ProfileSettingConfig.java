package com.alibaba.wireless.lstretailer.profile;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

/**
 * 个人设置配置，取自 Orange (group lst_ui_config, key profile_setting_config). Loaded at startup and
 * kept up to date while the app runs.
 */
public class ProfileSettingConfig {

    public static final String GROUP_NAME = "lst_ui_config";
    public static final String KEY_NAME = "profile_setting_config";

    public static ProfileSettingConfig sInstance;

    public JSONObject mConfig;

    public ProfileSettingConfig() {
        OrangeConfig.getInstance().registerListener(new String[]{GROUP_NAME}, new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String namespace, boolean isFromCache) {
                if (GROUP_NAME.equals(namespace)) {
                    load();
                }
            }
        });
        load();
    }

    public static ProfileSettingConfig get() {
        if (sInstance == null) {
            sInstance = new ProfileSettingConfig();
        }
        return sInstance;
    }

    /**
     * A config that is missing or does not parse keeps the previous one.
     */
    private void load() {
        String config = OrangeConfig.getInstance().getConfig(GROUP_NAME, KEY_NAME, null);
        if (config == null) {
            return;
        }
        try {
            JSONObject parsed = JSON.parseObject(config);
            if (parsed != null) {
                mConfig = parsed;
            }
        } catch (Exception ignored) {
        }
    }
}
