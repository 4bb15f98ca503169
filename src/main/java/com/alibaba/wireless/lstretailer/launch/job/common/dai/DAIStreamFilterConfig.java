/*
 * Decides which user-tracking events are passed into the DAI stream. The constructor installs a
 * StreamInterceptor on DAITrackerInterceptor that intercepts an event when the walle plugin is off
 * or when shouldStream rejects its event id and arg1. shouldStream answers from an LRU cache and
 * otherwise falls back to shouldStreamInner. shouldStreamInner reads the scenes_engine_filter
 * JSON, which onInit loads from Orange and refreshes on each group update.
 */
package com.alibaba.wireless.lstretailer.launch.job.common.dai;

import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;
import com.taobao.walle.datacollector.core.WADataCollectorData;
import com.tmall.android.dai.internal.usertrack.DAITrackerInterceptor;

import app.tracking2.PageTracker;
import app.jsbridge2.DaiStreamHelper;

import java.util.Map;

public class DAIStreamFilterConfig {
    public static final String GROUP_NAME = "EdgeComputingExtend";
    public static final String CONFIG_NAME = "scenes_engine_filter";

    public static DAIStreamFilterConfig sInstance;
    public JSONObject mStreamFilterConfig;
    /**
     * Raw text of the applied config, compared to skip unchanged updates.
     */
    public String mStreamFilterConfigStr;
    /**
     * Caches up to 30 event and arg1 decisions; the cache is cleared whenever a new config is
     * applied.
     */
    public LruCache<String, Boolean> mStreamMap = new LruCache<>(30);

    public static DAIStreamFilterConfig get() {
        if (sInstance == null) {
            sInstance = new DAIStreamFilterConfig();
        }
        return sInstance;
    }

    private boolean checkEventId(int eventId) {
        // Event ids streamed by default, both when no config exists and when the config has no
        // entry for the id.
        int[] eventIds = new int[]{2001, 2101};
        for (int item: eventIds) {
            if (eventId == item) {
                return true;
            }
        }
        return false;
    }

    private void onConfigUpdate() {
        String configJson = OrangeConfig.getInstance().getConfig(GROUP_NAME, CONFIG_NAME, null);
        if (configJson != null && !TextUtils.equals(mStreamFilterConfigStr, configJson)) {
            try {
                mStreamFilterConfigStr = configJson;
                // The cache is cleared only after the new object parses. The string is already
                // recorded by then, so if parsing throws, the same text is not retried, and the
                // old object and cache stay in use.
                mStreamFilterConfig = JSON.parseObject(configJson);
                mStreamMap.evictAll();
            } catch (Exception e) {
                PageTracker.HitBuilder hit = PageTracker.newCustomHit("DAIConfig");
                hit.setControl("update_UserTrackFilterConfig_exception");
                hit.send2();
            }
        }
    }

    public DAIStreamFilterConfig() {
        DAITrackerInterceptor.get().setStreamInterceptor(
                new DAITrackerInterceptor.StreamInterceptor() {
                    @Override
                    public boolean interceptUT(String pageName, int eventId, String arg1,
                                               String arg2, String arg3, Map<String, String> fieldsMap) {
                        // Returning true intercepts the event, so an event streams only when the
                        // plugin is enabled and shouldStream accepts it.
                        return !DaiStreamHelper.getInstance().isWallePluginEnabled() ||
                                !DAIStreamFilterConfig.get().shouldStream(eventId, arg1);
                    }

                    @Override
                    public boolean interceptUTExt(WADataCollectorData dataCollectorData) {
                        return false;
                    }
                });
    }

    public void onInit() {
        onConfigUpdate();
        OrangeConfig.getInstance().registerListener(new String[]{GROUP_NAME},
                new OrangeConfigListenerV1() {
                    @Override
                    public void onConfigUpdate(String s, boolean b) {
                        DAIStreamFilterConfig.this.onConfigUpdate();
                    }
                });
    }

    private boolean shouldStreamInner(int eventId, String arg1) {
        boolean isAlawysStream = checkEventId(eventId);
        // The config maps an event id, as a string key, to an object whose arg1in array lists the
        // accepted arg1 values. With {"2201":{"arg1in":["buy"]}}, event 2201 with arg1 buy streams
        // and with arg1 cart does not, while event 2001 has no entry and keeps its default of
        // true.
        if (mStreamFilterConfig == null || mStreamFilterConfig.isEmpty()) {
            return isAlawysStream;
        }
        try {
            JSONObject eventItem = mStreamFilterConfig.getJSONObject(String.valueOf(eventId));
            if (eventItem == null) {
                return isAlawysStream;
            }
            JSONArray arg1InArray = eventItem.getJSONArray("arg1in");
            // An entry without arg1in rejects every arg1, even for the default ids.
            if (arg1InArray == null) {
                return false;
            }
            for (int i = 0; i < arg1InArray.size(); i++) {
                String item = arg1InArray.getString(i);
                if (arg1 != null && arg1.equals(item)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
        }
        // Any error reading the JSON falls back to the default for the id.
        return isAlawysStream;
    }

    public boolean shouldStream(int eventId, String arg1) {
        // The key joins the id and arg1; event 2101 with arg1 null gives 2101|null.
        String key = eventId + "|" + arg1;
        Boolean value = mStreamMap.get(key);
        if (value == null) {
            value = shouldStreamInner(eventId, arg1);
            mStreamMap.put(key, value);
        }
        return value;
    }
}
