/*
 * Decides which UT tracking events the DAI tracker interceptor filters, using a JSON rule table
 * from the remote config namespace EdgeComputingExtend. onInit loads the rules, installs
 * shouldFilterEvent as the interceptor callback and re-runs updateUTEventFilters on every update
 * of that namespace. Results are memoised per event signature in an LRU cache that is cleared
 * whenever the raw config string changes, so cached answers do not outlive a rule change. When no
 * usable rules exist, a built-in default table is used instead.
 */
package com.alibaba.wireless.lstretailer.launch.job.common.dai;

import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavir.util.ExceptionUtils;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;
import com.tmall.android.dai.internal.usertrack.DAITrackerInterceptor;

public class DAIUserTrackFilterConfig {
    public static final String GROUP_NAME = "EdgeComputingExtend";
    public static final String UT_FILTER_CONFIG_NAME = "utEventFilters";

    /**
     * Rule table keyed "eventId|page"; each value is a JSON array of arg1 values that
     * shouldFilterEventInner reads.
     */
    public JSONObject mUTEventFilter;

    /**
     * Holds up to 50 computed results and drops the least recently used entry first.
     */
    public LruCache<String, Boolean> mFilterMap = new LruCache<>(50); //缓存记录过滤结果

    /**
     * Last raw config string seen; a new string is compared with it so parsing and cache eviction
     * are skipped when nothing changed.
     */
    public String mUTEventFilterString;

    public static DAIUserTrackFilterConfig sInstance;

    /**
     * Both entries hold empty arrays, so every event with id 19999 on page DAI_log or
     * DAI_app_monitor is filtered and all other events pass.
     */
    private JSONObject createDefaultFilter() {
        JSONObject defaultConfig = new JSONObject();
        defaultConfig.put("19999|DAI_log", new JSONArray());
        defaultConfig.put("19999|DAI_app_monitor", new JSONArray());
        return defaultConfig;
    }

    /**
     * Creates the shared instance on the first call and returns it afterwards.
     */
    public static DAIUserTrackFilterConfig get() {
        if (sInstance == null) {
            sInstance = new DAIUserTrackFilterConfig();
        }
        return sInstance;
    }

    public void onInit() {
        // Rules are loaded before the interceptor is installed so the first intercepted event
        // already sees them; the lambda does not pass on its last argument.
        updateUTEventFilters();
        DAITrackerInterceptor.get().setTriggerInterceptor((page, eventId, arg1, arg2, arg3, args1) ->
                shouldFilterEvent(page, eventId, arg1, arg2, arg3));
        // 注册云控变化监听
        OrangeConfig.getInstance().registerListener(new String[]{GROUP_NAME}, new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String namespace, boolean fromCache) {
                updateUTEventFilters();
            }
        });
    }

    /**
     * 过滤UT事件，用于传递不重要的或者高频事件。
     * 过滤规则通过oranage动态更新
     */
    public boolean shouldFilterEvent(String page, int eventId, String arg1, String arg2, String arg3) {
        // With no rules at all, every event is treated as filtered.
        if (mUTEventFilter == null || mUTEventFilter.size() == 0) {
            return true;
        }

        // arg2 is left out of the key because the rule check never reads it, and arg3 only counts
        // as whether it is the ignore marker. Example: page "Home", id 2101, arg1 "btn", arg3 null
        // gives "Home|2101|btn|false".
        String key = page + "|" + eventId + "|" + arg1 + "|" + "__ignore_dai__".equals(arg3);
        Boolean shouldFilter = mFilterMap.get(key);
        if (shouldFilter == null) {
            shouldFilter = shouldFilterEventInner(mUTEventFilter, page, eventId, arg1, arg2, arg3);
            mFilterMap.put(key, shouldFilter);
        }

        return shouldFilter;
    }

    /**
     * An empty arg1 or the ignore marker in arg3 means filtered. Otherwise the rule for
     * "eventId|page" decides: no rule means not filtered, an empty array filters every arg1, and a
     * non-empty array filters only the arg1 values it lists. Example: rule "2101|Home" = ["a"]
     * filters arg1 "a" and passes "b".
     */
    public boolean shouldFilterEventInner(JSONObject filters, String page, int eventId, String arg1, String arg2, String arg3) {
        if (TextUtils.isEmpty(arg1)) {
            return true;
        }

        if ("__ignore_dai__".equals(arg3)) {//针对离线物模型透传数据 重点标识 过滤上传
            return true;
        }

        String key = eventId + "|" + page;

        JSONArray filterEvents = filters.getJSONArray(key);
        if (filterEvents == null) {
            return false; // events为空，则上传所有控件点击事件
        } else if (filterEvents.size() == 0) {
            return true; // events为空，则不上传任何控件点击事件
        } else {
            for (int i = 0; i < filterEvents.size(); i++) {
                // Entries are cast to String, so the array is expected to hold strings only.
                if (TextUtils.equals(arg1, (String)filterEvents.get(i))) {
                    return true;
                }
            }
            return false;
        }
    }

    public void updateUTEventFilters() {
        String configStr = OrangeConfig.getInstance().getConfig(GROUP_NAME, UT_FILTER_CONFIG_NAME, null);

        if (!TextUtils.equals(mUTEventFilterString, configStr)) {
            try {
                // The string is stored before parsing, so a config that fails to parse is not
                // tried again until the string changes.
                mUTEventFilterString = configStr;
                // Cached results belong to the old rules and must be dropped before the new table
                // takes effect.
                mFilterMap.evictAll();
                JSONObject config = JSON.parseObject(mUTEventFilterString);
                // A null parse result leaves the previous table in place.
                if (config != null) {
                    mUTEventFilter = new JSONObject(config);
                }
            } catch (JSONException e) {
                ExceptionUtils.catchException("BHRTaskConfigCenter", e);
                // Returning here on a parse error skips the default-table fallback below.
                return;//解析出错，直接返回。
            }
        }

        // This also runs when the config string is unchanged, so the default table is installed
        // even when no remote config exists.
        if (mUTEventFilter == null || mUTEventFilter.isEmpty()) {
            mUTEventFilter = createDefaultFilter();
        }
    }
}
