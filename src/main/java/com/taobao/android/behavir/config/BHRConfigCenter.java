package com.taobao.android.behavir.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * BehaviR's rules, registered by business name (a later array for the same name replaces the
 * earlier one), and the UT event filter of the "behavix" switch group ("utEventFilter": for a key
 * "eventId|page", the arg1 values to drop, [] for all).
 */
public class BHRConfigCenter {

    private static final BHRConfigCenter sInstance = new BHRConfigCenter();

    private final Map<String, JSONArray> configs = new LinkedHashMap<>();

    public static BHRConfigCenter getInstance() {
        return sInstance;
    }

    public synchronized void registerConfig(String bizName, JSONArray configArray) {
        if (configArray == null) {
            configs.remove(bizName);
        } else {
            configs.put(bizName, configArray);
        }
    }

    public synchronized void clear() {
        configs.clear();
    }

    /** The UT rules of all businesses, in the order they were registered. */
    public synchronized List<BHRUTTaskConfig> getUTTaskConfig() {
        List<BHRUTTaskConfig> result = new ArrayList<>();
        for (JSONArray array : configs.values()) {
            for (int i = 0; i < array.size(); i++) {
                Object item = array.get(i);
                if (item instanceof JSONObject && BHRUTTaskConfig.isUTConfig((JSONObject) item)) {
                    result.add(new BHRUTTaskConfig((JSONObject) item));
                }
            }
        }
        return result;
    }

    public JSONObject getUTEventFilter() {
        String value = BehaviXSwitch.getSwitch("utEventFilter", null);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return JSON.parseObject(value);
        } catch (Exception e) {
            return null;
        }
    }
}
