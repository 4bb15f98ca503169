/*
 * Keeps online switch values for the app. register stores the application context and a user id
 * source and listens for Orange updates of one namespace; each update runs loadConfig, which pulls
 * every entry, resolves JSON rule values per user and device, and replaces both the in-memory
 * cache and the SharedPreferences file. getValue serves from the cache and falls back to that
 * file, and returns null for every key until register has set appContext.
 */
package app.jsbridge.onlineswitch;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 配置管理
 */
public class SwitchManager {

    /**
     * Filtered values by config entry; cleared and refilled whole on each update, otherwise filled
     * lazily from preferences.
     */
    public HashMap<String, String> valueCache = new HashMap<String, String>();
    public Context appContext;
    public UserIdProvider userIdProvider;

    public interface UserIdProvider {
        String getUserId();
    }

    public static SwitchManager instance;

    public static synchronized SwitchManager getInstance() {
        if (instance == null) {
            instance = new SwitchManager();
        }
        return instance;
    }

    /**
     * 获取配置
     *
     * @param key 配置key
     * @return 对应的值
     */
    public synchronized String getValue(String key) {
        if (appContext == null || TextUtils.isEmpty(key)) {
            return null;
        }
        String cache = valueCache.get(key);
        // An empty cached value counts as a miss and an empty stored value is not cached, so such
        // keys read preferences on every call.
        if (TextUtils.isEmpty(cache)) {
            cache = readStored(key);
            if (!TextUtils.isEmpty(cache)) {
                valueCache.put(key, cache);
            }
        }
        return cache;
    }

    /**
     * 注册监听
     *
     * @param context        Context
     * @param configKey      配置key
     * @param userIdProvider 用户id提供者
     */
    public void register(Context context, final String configKey, UserIdProvider userIdProvider) {
        if (context == null || TextUtils.isEmpty(configKey)) {
            return;
        }
        appContext = context.getApplicationContext();
        this.userIdProvider = userIdProvider;
        OrangeConfig.getInstance().registerListener(new String[]{configKey}, new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String namespace, boolean isFromCache) {
                refresh(SwitchManager.this, configKey);
            }
        });
    }

    public static void refresh(SwitchManager manager, String key) {
        manager.loadConfig(key);
    }

    public final synchronized void loadConfig(String key) {
        // A null map leaves the cache and preferences as they were; an empty map from Orange
        // passes through filterConfigs unchanged and clears both.
        Map<String, String> map = filterConfigs(OrangeConfig.getInstance().getConfigs(key));
        if (map != null) {
            valueCache.clear();
            valueCache.putAll(map);
            saveToPrefs(map);
        }
    }

    /**
     * 过滤配置
     *
     * @param map 原始配置
     * @return 过滤后的配置
     */
    public final Map<String, String> filterConfigs(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return map;
        }
        Map<String, String> result = new HashMap<>();
        // A value that parses as a JSON object with a "value" field is replaced by its rule result
        // and dropped when that result is null; any other value is kept raw.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String val = entry.getValue();
            try {
                JSONObject obj = JSON.parseObject(val);
                if (obj != null) {
                    if (obj.containsKey("value")) {
                        val = evaluateRule(obj);
                    }
                }
            } catch (Exception e) {
                //ignore
            }
            if (val != null) {
                result.put(entry.getKey(), val);
            }
        }
        return result;
    }

    /**
     * 计算json规则
     *
     * @param obj json对象
     * @return 配置值
     */
    public final String evaluateRule(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        // The rule's payload; the checks below return it or null in this order: the "did" list,
        // the gray percent, then brand and os.
        String value = obj.getString("value");

        String userId = null;
        if (userIdProvider != null) {
            userId = userIdProvider.getUserId();
        }
        JSONArray didArray = null;
        // A non-empty "did" array acts as a whitelist: the value is returned only when a non-empty
        // user id appears in it, ignoring case; a missing or empty array falls through, and so
        // does a logged read error.
        if (!TextUtils.isEmpty(userId) || obj.containsKey("did")) {
            try {
                didArray = obj.getJSONArray("did");
                if (didArray != null && !didArray.isEmpty()) {
                    if (!TextUtils.isEmpty(userId) && containsIgnoreCase(didArray, userId)) {
                        return value;
                    }
                    return null;
                }
            } catch (Exception e) {
                OnlineSwitchLog.of("Storage").param("did_exception", Log.getStackTraceString(e)).send();
            }
        }
        String grayPercent = obj.getString("gray");
        boolean isGrayPass = true;
        if (!TextUtils.isEmpty(grayPercent)) {
            int nGrayPercent = 10000;
            try {
                // The percent is scaled to a bucket limit out of 10000, e.g. "12.5" gives 1250; an
                // unparsable value leaves 10000, so every user passes.
                nGrayPercent = (int) (Float.parseFloat(grayPercent) * 10000 / 100);
            } catch (Exception e) {
                OnlineSwitchLog.of("Storage").param("gray_exception", Log.getStackTraceString(e)).send();
                e.printStackTrace();
            }
            // Users map to bucket |hashCode % 10000|, e.g. a remainder of -4521 is bucket 4521,
            // which fails a 30% limit of 3000; without a user id the gray check always passes.
            if (!TextUtils.isEmpty(userId) && (Math.abs(userId.hashCode() % 10000) >= nGrayPercent)) {
                isGrayPass = false;
            }
            if (!isGrayPass) {
                return null;
            }
        }
        String reg = obj.getString("op");
        boolean and = true;
        boolean or = false;
        try {
            JSONArray brandArray = obj.getJSONArray("brand");
            JSONArray osArray = obj.getJSONArray("os");
            // Each list passes when missing, empty, or containing the device value; os entries are
            // compared with the SDK level as a string, e.g. "29".
            if (brandArray == null || brandArray.isEmpty() || containsIgnoreCase(brandArray, Build.BRAND)) {
                and = true;
            } else {
                and = false;
            }
            if (osArray == null || osArray.isEmpty() || containsIgnoreCase(osArray, String.valueOf(Build.VERSION.SDK_INT))) {
                or = true;
            } else {
                or = false;
            }
            // An op of "or", in any case, needs either list to pass and any other op needs both;
            // e.g. brand ["xiaomi"] and os ["29"] on a Xiaomi phone at SDK 30 return the value
            // only under "or".
            boolean isOr = "or".equalsIgnoreCase(reg);
            if (isOr) {
                if (and || or) {
                    return value;
                } else {
                    return null;
                }
            } else {
                if (and && or) {
                    return value;
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            // A failed brand or os read is logged and the value is still returned.
            OnlineSwitchLog.of("Storage").param("brand_os_exception", Log.getStackTraceString(e)).send();
            return value;
        }
    }

    public final boolean containsIgnoreCase(JSONArray array, String str) {
        if (str == null) {
            return false;
        }
        int len = array.size();
        for (int i = 0; i < len; i++) {
            // Null elements never match, since equalsIgnoreCase(null) is false.
            if (str.equalsIgnoreCase(array.getString(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 保存到本地
     *
     * @param map 值
     */
    public final void saveToPrefs(Map<String, String> map) {
        if (appContext == null) {
            return;
        }
        SharedPreferences preferences = appContext.getSharedPreferences("online_switch_storage", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (editor == null) {
            return;
        }
        // Writing is skipped when the stored map already equals the new one; otherwise the file is
        // cleared and rewritten so it mirrors the latest filtered map exactly.
        Map<String, ?> localConfigs = preferences.getAll();
        if (map != null && map.equals(localConfigs)) {
            return;
        }
        editor.clear();
        if (map != null && !map.isEmpty()) {
            Set<String> keySet = map.keySet();
            for (String key : keySet) {
                String value = map.get(key);
                if (value != null) {
                    editor.putString(key, value);
                }
            }
        }
        editor.apply();
    }

    public final String readStored(String key) {
        if (appContext == null) {
            return null;
        }
        SharedPreferences preferences = appContext.getSharedPreferences("online_switch_storage", Context.MODE_PRIVATE);
        return preferences.getString(key, null);
    }
}
