package com.taobao.message.kit;

import static org.junit.Assert.assertEquals;

import app.util3.AppContext;

import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.provider.ConfigurableInfoProvider;
import com.taobao.message.kit.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The messaging kit's configuration: before the SDK injects its provider, reads are answered from
 * the values cached on disk (converted to the default's type); once it does, reads go to the
 * provider and are cached again.
 */
@RunWith(RobolectricTestRunner.class)
public class KitConfigTest {

    @Test
    public void readsCacheBeforeInitThenProvider() {
        AppContext.init(RuntimeEnvironment.getApplication());
        ConfigurableInfoManager.instance = null;
        ConfigurableInfoManager manager = ConfigurableInfoManager.getInstance();
        SharedPreferencesUtil.addStringSharedPreference("message_kit_mpm_business_switchlimit", "7");

        assertEquals(Integer.valueOf(7), manager.getConfig("mpm_business_switch", "limit", 3));
        assertEquals("on", ConfigCenterManager.getBusinessConfig("unknown", "on"));

        final Map<String, String> remote = new HashMap<>();
        remote.put("mpm_business_switch/limit", "9");
        ConfigManager.getInstance().setConfigurableInfoProvider(new ConfigurableInfoProvider() {
            @SuppressWarnings("unchecked")
            @Override
            public <T> T getConfig(String groupName, String key, T defaultVal) {
                String value = remote.get(groupName + "/" + key);
                return value == null ? defaultVal : (T) Integer.valueOf(value);
            }

            @Override
            public void registerConfigUpdateListener(String groupName, ConfigurableInfoUpdateListener listener) {
            }
        });
        manager.init();

        // The read buffered before init was refreshed from the provider into the cache.
        assertEquals("9", SharedPreferencesUtil.getStringSharedPreference("message_kit_mpm_business_switchlimit"));
        remote.put("mpm_business_switch/limit", "11");
        assertEquals(Integer.valueOf(11), manager.getConfig("mpm_business_switch", "limit", 3));
    }
}
