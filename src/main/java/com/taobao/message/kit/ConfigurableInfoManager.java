/*
 * Stands in for the real configurable-info provider held by ConfigManager until init is called.
 * Before init, config reads are recorded and answered from values an earlier run saved in
 * SharedPreferences, and listener registrations are queued; init then replays both against the
 * real provider. After init every call goes straight through, and each value read is saved again
 * for the next pre-init phase.
 */
package com.taobao.message.kit;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.taobao.message.kit.provider.ConfigurableInfoProvider;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.kit.util.ValueUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigurableInfoManager implements ConfigurableInfoProvider {

    public static final String TAG = "ConfigurableInfoManager";
    public volatile boolean isInit = false;
    /**
     * Both queues grow only while isInit is false and only under the lock. init reads them after
     * setting the flag, so they are not modified during the replay.
     */
    public List<ConfigModel<?>> configModelList = new ArrayList<>();
    public List<RegisterUpdateListenerModel> registerUpdateListenerModels = new ArrayList<>();
    /**
     * Keeps the first answer for each group_key; nothing in this class removes entries.
     */
    public Map<String, Boolean> isSamplingRateCache = new ConcurrentHashMap<>();
    public static volatile ConfigurableInfoManager instance;

    public static ConfigurableInfoManager getInstance() {
        if (instance == null) {
            synchronized (ConfigurableInfoManager.class) {
                if (instance == null) {
                    instance = new ConfigurableInfoManager();
                }
            }
        }
        return instance;
    }

    private <T> T getLocalValue(String groupName, String key, T defaultValue) {
        // The storage key is the prefix followed directly by group and key. An empty stored string
        // falls back to the default.
        String localValue = SharedPreferencesUtil.getStringSharedPreference("message_kit_" + groupName + key);
        if (TextUtils.isEmpty(localValue)) {
            return defaultValue;
        } else {
            return ValueUtil.getValue(localValue, defaultValue);
        }
    }

    /**
     * hash device id
     */
    public static long hashDeviceId(String deviceId) {
        // Same 31-based polynomial as String.hashCode, but accumulated in a long, so it wraps only
        // on 64-bit overflow. For example "ab" gives 31*97+98 = 3105, and null gives 0.
        if (null == deviceId) {
            return 0L;
        }
        char[] val = deviceId.toCharArray();
        long h = 0;

        if (val.length > 0) {
            for (char aVal : val) {
                h = 31 * h + aVal;
            }
        }
        return h;
    }

    private void saveLocalValue(String groupName,String key , String value) {
        SharedPreferencesUtil.addStringSharedPreference("message_kit_"+groupName + key,value);
    }

    @Override
    public void registerConfigUpdateListener(String groupName, ConfigurableInfoUpdateListener listener) {
        synchronized (this) {
            if (!isInit) {
                RegisterUpdateListenerModel model = new RegisterUpdateListenerModel();
                model.groupName = groupName;
                model.listener = listener;
                registerUpdateListenerModels.add(model);
                return;
            }
        }
        // Past init, ConfigManager must already hold a ConfigurableInfoProvider, since its result
        // is used without a null check.
        ConfigManager.getInstance().getConfigurableInfoProvider().registerConfigUpdateListener(groupName, listener);
    }

    @Override
    public <T> T getConfig(String groupName, String key, T defaultVal) {
        synchronized (this) {
            if (!isInit) {
                ConfigModel model = new ConfigModel<T>();
                model.groupName = groupName;
                model.key = key;
                model.defaultVal = defaultVal;
                configModelList.add(model);
                return getLocalValue(groupName, key, defaultVal);
            }
        }
        T value = ConfigManager.getInstance().getConfigurableInfoProvider().getConfig(groupName, key, defaultVal);
        saveLocalValue(groupName, key, String.valueOf(value));
        return value;
    }

    public void init() {
        synchronized (this) {
            // The flag is raised before the replay so that calls arriving during it go straight to
            // the real provider instead of being queued.
            isInit = true;
        }

        if (!CollectionUtil.isEmpty(configModelList)) {
            for (ConfigModel<?> model : configModelList) {
                Object value = ConfigManager.getInstance().getConfigurableInfoProvider().getConfig(model.groupName, model.key, model.defaultVal);
                saveLocalValue(model.groupName, model.key, String.valueOf(value));
            }
        }
        if (!CollectionUtil.isEmpty(registerUpdateListenerModels)) {
            for (RegisterUpdateListenerModel model : registerUpdateListenerModels) {
                ConfigManager.getInstance().getConfigurableInfoProvider().registerConfigUpdateListener(model.groupName, model.listener);
            }
        }
    }

    /**
     * 按设备ID哈希判断是否命中采样，结果按 group_key 缓存
     *
     * @param groupName group
     * @param key key
     * @param defaultRate defaultRate
     * @return boolean
     */
    public boolean isSamplingRate(@NonNull String groupName, @NonNull String key,
        final Long defaultRate) {
        String utDeviceId = Env.getUtDeviceId();
        String encodeKey = groupName + "_" + key;

        if (isSamplingRateCache.containsKey(encodeKey)) {
            return isSamplingRateCache.get(encodeKey);
        }

        // Maps the hash into 5000..9999 when it is non-negative, or into 1..9999 when it is
        // negative, since % keeps the sign. A hash of 3105 gives hit 8105.
        long hit = hashDeviceId(utDeviceId) % (10000L / 2) + 10000L / 2;

        long rate = getConfig(groupName, key, defaultRate == null ? 0L : defaultRate);
        // A configured rate of 3000 becomes 7000, and 7000 <= 8105 hits. Rate 0 gives 10000, which
        // no hit reaches, and a rate of 10000 or more always hits.
        rate = 10000L - rate;
        boolean result = rate <= hit;
        MessageLog.e(TAG, "isSamplingRate(" + groupName + "," + key + "," + defaultRate + "," + rate + "," + hit);
        // A call made before init caches a result built from the locally saved rate, and that
        // result stands even after init.
        isSamplingRateCache.put(encodeKey, result);
        return result;
    }

    public static class ConfigModel<T> {
        public String groupName;
        public String key;
        public T defaultVal;

        private ConfigModel() {
        }
    }

    public static class RegisterUpdateListenerModel {
        public String groupName;
        public ConfigurableInfoUpdateListener listener;

        private RegisterUpdateListenerModel() {
        }
    }
}
