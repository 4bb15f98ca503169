package com.taobao.taolive.sdk.utils;

import com.taobao.adapter.ConfigAdapter;
import com.taobao.adapter.LogAdapter;
import com.taobao.adapter.MonitorAdapter;
import com.taobao.orange.OrangeConfig;

import java.util.Map;

/**
 * The app's side of a live video view: config lookups go to Orange, log lines and playback
 * measures to the live log.
 */
public class VideoViewAdapter implements ConfigAdapter, LogAdapter, MonitorAdapter {

    public static final String TAG = "TaoLiveVideo";

    @Override
    public String getConfig(String group, String key, String defaultValue) {
        return OrangeConfig.getInstance().getConfig(group, key, defaultValue);
    }

    @Override
    public void onLogi(String tag, String msg) {
        TaoLog.Logi(tag, msg);
    }

    @Override
    public void onLoge(String tag, String msg) {
        TaoLog.Loge(tag, msg);
    }

    @Override
    public void commit(String module, String monitorPoint, Map<String, String> dimensions, Map<String, Double> measures) {
        TaoLog.Logd(TAG, module + "." + monitorPoint + " " + dimensions + " " + measures);
    }
}
