/*
 * Keeps one private SharedPreferences file of the app held by EvneLor. Per domain, it stores maps
 * from config uuid to a percent-rollout record, plus a mock data name and a time offset in
 * seconds. putConfigPercentEnableFor rolls a random enable decision for each config item and keeps
 * it until that item's percent changes, and getConfigPercentEnableFor and getPercentEnableInfo
 * read the stored decisions back. Each domain has a full map and an incremental map, told apart by
 * the key from getInfoKey. Every method that reads or writes entries catches any Throwable, logs
 * it and returns a default.
 */
package com.alibaba.poplayer.info;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.poplayer.Domain;
import com.alibaba.poplayer.EvneLor;
import com.alibaba.poplayer.trigger.BaseConfigItem;
import com.alibaba.poplayer.utils.PopLayerLog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class EvnelorInfoSharePreference {
    /**
     * Name of the preferences file that holds every key used in this class.
     */
    public static final String SP_EVNELOR_INFO = "sp_evnelor_info_xxx";

    public static final String SP_MOCK_TIME_TRAVEL_KEY = "mock_time_travel";
    public static final String SP_MOCK_KEY = "mock_data";

    /**
     * Configuration file persistence information
     */
    public static final String SP_CONFIG_PERSISTENT_INFO_KEY = "config_persistent_info";



    /**
     * Rollout record stored per config uuid: enable is the rolled decision and lastPercent is the
     * enablePercent it was rolled for, on the 0 to 1000 scale of getEnableFromPercent.
     */
    public static class ConfigPersistentInfo implements Serializable {
        public boolean enable = true;
        public int lastPercent = 1000;

    }

    /**
     * Returns null before EvneLor or its app exist; every caller falls back to a default value.
     */
    public static SharedPreferences getSharedPreferences() {
        // EvneLor or its application may not be available yet
        if (null == EvneLor.getReference()) {
            return null;
        }
        if (null == EvneLor.getReference().getApp()) {
            return null;
        }
        return EvneLor.getReference().getApp().getSharedPreferences(SP_EVNELOR_INFO, Context.MODE_PRIVATE);
    }

    /**
     * 更新当前的配置持久化信息
     */
    public static <ConfigItemType extends BaseConfigItem> void putConfigPercentEnableFor(List<ConfigItemType> configItems, int domain, boolean isIncremental) {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences();
            if (null == sharedPreferences) {
                return;
            }

            // The full and incremental maps have separate keys, so writing one leaves the other
            // untouched.
            String key = EvnelorInfoSharePreference.getInfoKey(domain, EvnelorInfoSharePreference.SP_CONFIG_PERSISTENT_INFO_KEY, isIncremental);
            // old is null when nothing usable is stored; every item then takes the outer else
            // branch and is rolled fresh.
            JSONObject old = JSON.parseObject(sharedPreferences.getString(key, ""));
            // Built only from the items passed in, so uuids no longer in configItems drop out of
            // storage when this map is written back.
            JSONObject newMap = new JSONObject();

            for(ConfigItemType item : configItems) {
                ConfigPersistentInfo info = new ConfigPersistentInfo();
                if (old != null) {
                    // Stored records come back as nested objects; getString gives their JSON text,
                    // which is parsed again. A uuid not stored yet gives null here and is rolled
                    // fresh.
                    ConfigPersistentInfo oldInfo = JSON.parseObject(old.getString(item.uuid), ConfigPersistentInfo.class);

                    /**
                     * 1. 如果了配置，那么老值保持不变
                     * 2. 如果换了百分比即为重新配置所以要保存下来，原来enable值废弃
                     */
                    if (null != oldInfo && oldInfo.lastPercent == item.enablePercent ) {
                        //保持不变
                        info.lastPercent = oldInfo.lastPercent;
                        // Same percent as last time, so the earlier decision is kept across config
                        // refreshes: a stored record of lastPercent 300 and enable false, with
                        // enablePercent still 300, stays false.
                        info.enable = oldInfo.enable;
                    } else {
                        //百分比修改要保存下来
                        info.lastPercent = item.enablePercent;
                        // The percent changed (say from 300 to 500) or there is no usable record,
                        // so the old decision is dropped and a new one is rolled with the new
                        // percent.
                        info.enable = getEnableFromPercent(item.enablePercent);
                    }
                } else {
                    info.lastPercent = item.enablePercent;
                    info.enable = getEnableFromPercent(item.enablePercent);
                }
                // The record object is put as is; toJSONString writes it as a nested JSON object,
                // a form the readers below accept alongside string values.
                newMap.put(item.uuid, info);
            }

            sharedPreferences.edit().putString(key, JSON.toJSONString(newMap)).apply();
        } catch (Throwable e) {
            // On failure, apply is never reached, so the previously stored map stays in place.
            PopLayerLog.dealException("EvnelorInfoSharePreference putConfigPercentEnableFor error.", e);
        }
    }

    /**
     * 获取当前的配置持久化信息
     */
    public static boolean getConfigPercentEnableFor(String uuid, int domain, int uuidType) {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences();
            if (null == sharedPreferences) {
                return true;
            }

            JSONObject map = null;
            if (uuidType == 0) { // config id
                String key = EvnelorInfoSharePreference.getInfoKey(domain, EvnelorInfoSharePreference.SP_CONFIG_PERSISTENT_INFO_KEY, false);
                String json = sharedPreferences.getString(key, "");
                map = JSON.parseObject(json);
            } else if (uuidType == 1) { // incremental uuid
                String key = EvnelorInfoSharePreference.getInfoKey(domain, EvnelorInfoSharePreference.SP_CONFIG_PERSISTENT_INFO_KEY, true);
                String json = sharedPreferences.getString(key, "");
                map = JSON.parseObject(json);
            }

            // Reached when no map is stored or uuidType is neither 0 nor 1; a config without a
            // rollout record counts as enabled.
            if (map == null) {
                return true;
            }

            ConfigPersistentInfo info = null;
            // putConfigPercentEnableFor writes nested objects, but a JSON string value is parsed
            // too; any other form leaves info null.
            if (map.get(uuid) instanceof JSONObject) {
                info = map.getJSONObject(uuid).toJavaObject(ConfigPersistentInfo.class);
            } else if (map.get(uuid) instanceof String){
                info = JSON.parseObject(map.getString(uuid), ConfigPersistentInfo.class);
            }

            if (null != info) {
                return info.enable;

            } else {
                return true;
            }
        } catch (Throwable e) {
            PopLayerLog.dealException("EvnelorInfoSharePreference getConfigPercentEnableFor error.", e);
            return true;
        }
    }

    /**
     * 根据百分比随机决定是否开启
     * @param enablePercent 取值0到1000
     */
    public static boolean getEnableFromPercent(int enablePercent) {
        // A new generator, seeded from System.nanoTime(), is made on every call.
        Random random = new Random(System.nanoTime());

        // Out-of-range percents are clamped to 0..1000, so -5 becomes 0 and 1200 becomes 1000.
        if (enablePercent < 0) {
            enablePercent = 0;
        }

        if (enablePercent > 1000) {
            enablePercent = 1000;
        }

        if (enablePercent == 0) {
            return false;
        }

        // The remainder is 0..999 for non-negative values and passes when it is below
        // enablePercent, so the chance is enablePercent/1000: with 250, remainders 0 to 249 pass,
        // about 25%.
        if (Math.abs(random.nextLong()) % 1000  <= (enablePercent - 1)) {
            return true;
        }
        return false;
    }

    /**
     * 构造key
     */
    public static String getInfoKey(int domain, String prefix, boolean isIncremental) {
        // For domain 2, the persistent-info prefix and isIncremental true, this gives
        // Domain.toString(2) + "_config_persistent_info_incremental"; with false, the suffix is
        // left off.
        return Domain.toString(domain) + "_" + prefix + (isIncremental ? "_incremental" : "");
    }

    /**
     * Store mock timelines
     */
    public static void putTimeTravelSec(long seconds) {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences();
            if (null == sharedPreferences) {
                return ;
            }
            // PopGlobalInfoManager writes 0 here when an offset is not meant to persist.
            sharedPreferences.edit().putLong(SP_MOCK_TIME_TRAVEL_KEY, seconds).apply();
        } catch (Throwable e) {
            PopLayerLog.dealException("EvnelorInfoSharePreference putTimeTravelSec error.", e);
        }
    }


    /**
     * Access mock data
     */
    public static String getMockData() {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences();
            if (null == sharedPreferences) {
                return "";
            }
            // A missing key gives "", the same value returned when the preferences are unavailable
            // or reading fails.
            return sharedPreferences.getString(SP_MOCK_KEY, "");
        } catch (Throwable e) {
            PopLayerLog.dealException("EvnelorInfoSharePreference getMockData error.", e);
            return "";
        }
    }

    /**
     * Store mock data
     */
    public static void putMockData(String mockData) {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences();
            if (null == sharedPreferences) {
                return ;
            }
            sharedPreferences.edit().putString(SP_MOCK_KEY, mockData).apply();
        } catch (Throwable e) {
            PopLayerLog.dealException("EvnelorInfoSharePreference putMockData error.", e);
        }
    }

    /**
     * Access mock timelines
     */
    public static long getTimeTravelSec() {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences();
            if (null == sharedPreferences) {
                return 0;
            }
            return sharedPreferences.getLong(SP_MOCK_TIME_TRAVEL_KEY, 0);
        } catch (Throwable e) {
            PopLayerLog.dealException("EvnelorInfoSharePreference getTimeTravelSec error.", e);
            return 0;
        }

    }

    /**
     * 获取配置信息持久化
     */
    public static Map<String, Boolean> getPercentEnableInfo(int domain) {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences();
            if (null == sharedPreferences) {
                return new HashMap<>();
            }

            String fullKey = EvnelorInfoSharePreference.getInfoKey(domain, EvnelorInfoSharePreference.SP_CONFIG_PERSISTENT_INFO_KEY, false);
            String fullJson = sharedPreferences.getString(fullKey, "");
            JSONObject fullMap = JSON.parseObject(fullJson);

            String incrementalKey = EvnelorInfoSharePreference.getInfoKey(domain, EvnelorInfoSharePreference.SP_CONFIG_PERSISTENT_INFO_KEY, true);
            String incrementalJson = sharedPreferences.getString(incrementalKey, "");
            JSONObject incrementalMap = JSON.parseObject(incrementalJson);

            // Full entries go in first and incremental ones after, so when a uuid is in both maps,
            // the incremental decision wins.
            Map<String, Boolean> info = new HashMap<>();
            ConfigPersistentInfo configInfo;
            if (fullMap != null) {
                for(String key : fullMap.keySet()) {
                    // Each value may be a nested object or a JSON string; other forms, and values
                    // that parse to null, are skipped.
                    if (fullMap.get(key) instanceof JSONObject) {
                        configInfo = fullMap.getJSONObject(key).toJavaObject(ConfigPersistentInfo.class);
                    } else if (fullMap.get(key) instanceof String) {
                        configInfo = JSON.parseObject(fullMap.getString(key), ConfigPersistentInfo.class);
                    } else {
                        configInfo = null;
                    }
                    if (configInfo != null) {
                        info.put(key, configInfo.enable);
                    }
                }

            }

            if (incrementalMap != null) {
                for(String key : incrementalMap.keySet()) {
                    if (incrementalMap.get(key) instanceof JSONObject) {
                        configInfo = incrementalMap.getJSONObject(key).toJavaObject(ConfigPersistentInfo.class);
                    } else if (incrementalMap.get(key) instanceof String) {
                        configInfo = JSON.parseObject(incrementalMap.getString(key), ConfigPersistentInfo.class);
                    } else {
                        configInfo = null;
                    }
                    if (configInfo != null) {
                        info.put(key, configInfo.enable);
                    }
                }
            }

            return info;
        } catch (Throwable e) {
            PopLayerLog.dealException("EvnelorInfoSharePreference getPopCountsInfo error.", e);
            return new HashMap<>();
        }
    }

    /**
     * Overwrites both maps of each listed domain with "", the same default that the readers pass
     * to getString, so a cleared domain reads as if it had never been written.
     */
    public static void clearConfigPercentInfo() {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences();
            if (null == sharedPreferences) {
                return ;
            }

            // domains 1, 2 and 3, full and incremental
            sharedPreferences
                    .edit()
                    .putString(EvnelorInfoSharePreference.getInfoKey(1, EvnelorInfoSharePreference.SP_CONFIG_PERSISTENT_INFO_KEY, false), "")
                    .putString(EvnelorInfoSharePreference.getInfoKey(2, EvnelorInfoSharePreference.SP_CONFIG_PERSISTENT_INFO_KEY, false), "")
                    .putString(EvnelorInfoSharePreference.getInfoKey(3, EvnelorInfoSharePreference.SP_CONFIG_PERSISTENT_INFO_KEY, false), "")
                    .putString(EvnelorInfoSharePreference.getInfoKey(1, EvnelorInfoSharePreference.SP_CONFIG_PERSISTENT_INFO_KEY, true), "")
                    .putString(EvnelorInfoSharePreference.getInfoKey(2, EvnelorInfoSharePreference.SP_CONFIG_PERSISTENT_INFO_KEY, true), "")
                    .putString(EvnelorInfoSharePreference.getInfoKey(3, EvnelorInfoSharePreference.SP_CONFIG_PERSISTENT_INFO_KEY, true), "")
                    .apply();
        } catch (Throwable e) {
            PopLayerLog.dealException("EvnelorInfoSharePreference clearConfigPercentInfo error.", e);
        }
    }

    /**
     * Returns every entry in the preferences file, mock keys included, or an empty map when the
     * preferences are unavailable or reading fails.
     */
    public static Map<String, ?> getAllData() {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences();
            if (null == sharedPreferences) {
                return new HashMap<>();
            }
            return sharedPreferences.getAll();
        } catch (Throwable e) {
            PopLayerLog.dealException("EvnelorInfoSharePreference getAllData error.", e);
            return new HashMap<>();
        }

    }
}
