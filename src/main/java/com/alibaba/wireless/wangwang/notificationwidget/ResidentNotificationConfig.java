package com.alibaba.wireless.wangwang.notificationwidget;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

import app.tracking2.PageTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * The resident notification's remote config: the gray-release rules (model), the gray switch and
 * the entries shown in the notification, read from Orange and refreshed on each push.
 */
public class ResidentNotificationConfig {

    public static final String GROUP_NAME = "lst_resident_notification";
    public static final String KEY_MODEL = "gray_model";
    public static final String KEY_GRAY_ENABLE = "gray_enable";
    public static final String KEY_ITEMS = "items";

    public static ResidentNotificationConfig sInstance;

    public Model mModel;
    public ArrayList<Config> configArrayList;

    public ResidentNotificationConfig() {
        OrangeConfig.getInstance().registerListener(new String[] {GROUP_NAME}, new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String namespace, boolean isFromCache) {
                if (GROUP_NAME.equals(namespace)) {
                    setConfigFromOrange();
                }
            }
        });
        setConfigFromOrange();
    }

    public static ResidentNotificationConfig get() {
        if (sInstance == null) {
            sInstance = new ResidentNotificationConfig();
        }
        return sInstance;
    }

    /** A value that does not parse keeps what was held before and is reported. */
    public final void setConfigFromOrange() {
        String modelStr = OrangeConfig.getInstance().getConfig(GROUP_NAME, KEY_MODEL, null);
        String itemsStr = OrangeConfig.getInstance().getConfig(GROUP_NAME, KEY_ITEMS, null);
        try {
            mModel = JSON.parseObject(modelStr, Model.class);
            List<Config> items = JSON.parseArray(itemsStr, Config.class);
            configArrayList = items == null ? null : new ArrayList<>(items);
        } catch (Exception e) {
            PageTracker.getInstance().sendException("JsonException", "resident_notification: " + modelStr + " " + itemsStr);
        }
    }

    public Model getmModel() {
        return mModel;
    }

    /** "true" when the gray rules apply. */
    public String isGrayEnable() {
        return OrangeConfig.getInstance().getConfig(GROUP_NAME, KEY_GRAY_ENABLE, "false");
    }

    public ArrayList<Config> getConfigArrayList() {
        return configArrayList;
    }

    @Keep
    public static class Model {
        public String grayPercent;
        public List<String> devices;
        public String startTime;
        public String endTime;
        public String minOsVersion;
        public String maxOsVersion;
    }

    /** One entry of the notification: its text, icons (white for dark bars) and the page it opens. */
    @Keep
    public static class Config {
        public String text;
        public String icon;
        public String iconWhite;
        public String pageurl;
        public String spm;
    }
}
