/*
 * Reads Jarvis settings from the OrangeConfig remote-config client. Most switches come from the
 * jarvis_config_v2 group as strings compared against "enable" or "true". Scene configs are
 * gathered from whole groups into one JSON object. Blacklists and the load strategy version are
 * passed through as raw strings. The class keeps no state, so each call queries OrangeConfig
 * afresh.
 */
package com.taobao.android.jarviswe.config;

import com.taobao.orange.OrangeConfig;

import java.util.Map;

import org.json.JSONObject;

public class JarvisOrangeConfig implements IOrangeConfig {
    public static final String ORANGE_JARVIS_SET_GROUP_NAME = "jarvis_config_v2";
    public static final String JARVIS_INIT = "tbAndroidJarvisInit";
    public static final String ENABLE_REAL_TIME_REGISTER = "realTimeRegister";
    public static final String BEHAVIX_GROUP = "behavix";
    public static final String ENABLE_IPV = "enableIPV";
    public static final String ENABLE_NATIVE_IPV = "enableNativeIPV";
    public static final String LOAD_STRATEGY_VER = "load_strategy_ver";
    public static final String JARVIS_RATIO_SPACE_NAME = "jarvis_ratio";
    public static final String JARVIS_SCENES_V2 = "jarvis_scenes_cfg_v2";
    public static final String JARVIS_SCENE_CONFIG_GROUP = "jarvis_scenes";
    /**
     * Scene-group keys with this prefix are skipped by both scene getters; such entries are read
     * one by one through getResourceByName.
     */
    public static final String RES_PREFIX = "res_";
    public static final String UTTID_BLACKLIST = "black";
    public static final String SDK_API_BLACKLIST = "sdk_black";

    /**
     * 是否打开jarvis总开关
     *
     * @return boolean true 打开总开关，false，关闭开关
     */
    @Override
    public boolean isJarvisInit() {
        // The default "enable" keeps the master switch on when the key is absent; any other stored
        // value turns it off.
        String real = OrangeConfig.getInstance().getConfig(ORANGE_JARVIS_SET_GROUP_NAME, JARVIS_INIT,
                "enable");
        if ("enable".equals(real)) {
            return true;
        }
        return false;
    }

    @Override
    public String getJarvisBetaRatio() {
        // Reads the whole custom space as one string, "" when absent.
        return OrangeConfig.getInstance().getCustomConfig(JARVIS_RATIO_SPACE_NAME, "");
    }

    @Override
    public String getSceneConfig() {
        Map<String, String> configMap = OrangeConfig.getInstance().getConfigs(JARVIS_SCENE_CONFIG_GROUP);
        // A missing group yields "" rather than "{}".
        if (configMap == null) {
            return "";
        }
        JSONObject jsonObject = new JSONObject();
        // For example {"a":"{\"x\":1}","res_b":"{}","c":"oops"} becomes {"a":{"x":1}}. The res_
        // key is skipped, and the value that does not parse as a JSON object is dropped silently.
        for (Map.Entry<String, String> item : configMap.entrySet()) {
            try {
                if (item.getKey().startsWith(RES_PREFIX)) {
                    continue;
                }
                JSONObject value = new JSONObject(item.getValue());
                jsonObject.put(item.getKey(), value);
            } catch (Exception e) {
                continue;
            }
        }
        return jsonObject.toString();
    }

    @Override
    public String getSceneConfigV2() {
        // Same merging as getSceneConfig, applied to the v2 scene group.
        Map<String, String> configMap = OrangeConfig.getInstance().getConfigs(JARVIS_SCENES_V2);
        if (configMap == null) {
            return "";
        }
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, String> item : configMap.entrySet()) {
            try {
                if (item.getKey().startsWith(RES_PREFIX)) {
                    continue;
                }
                JSONObject value = new JSONObject(item.getValue());
                jsonObject.put(item.getKey(), value);
            } catch (Exception e) {
                continue;
            }
        }
        return jsonObject.toString();
    }

    @Override
    public String getResourceByName(String resourceKey){
        String ret = OrangeConfig.getInstance().getConfig(JARVIS_SCENE_CONFIG_GROUP, resourceKey,
                "");
        return ret;
    }

    @Override
    public boolean isRealTimeRegister() {
        // On by default when absent, like the master switch.
        String real = OrangeConfig.getInstance().getConfig(ORANGE_JARVIS_SET_GROUP_NAME, ENABLE_REAL_TIME_REGISTER,
                "enable");
        if ("enable".equals(real)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean enableIPV() {
        // Read from the behavix group; only the exact string "true" enables it, and the default
        // "false" keeps it off.
        String real = OrangeConfig.getInstance().getConfig(BEHAVIX_GROUP, ENABLE_IPV,
                "false");
        if ("true".equals(real)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean enableNativeIPV() {
        // The "" default leaves this off unless the key is explicitly "true".
        String real = OrangeConfig.getInstance().getConfig(ORANGE_JARVIS_SET_GROUP_NAME, ENABLE_NATIVE_IPV,
                "");
        if ("true".equals(real)) {
            return true;
        }
        return false;
    }

    @Override
    public String getLoadStrategyVer() {
        // Returned as stored, "" when absent.
        String real = OrangeConfig.getInstance().getConfig(ORANGE_JARVIS_SET_GROUP_NAME, LOAD_STRATEGY_VER,
                "");
        return real;
    }

    @Override
    public String getUtdidBlackList() {
        // JSON array of utdids, parsed by JarvisInitChecker.isInBlackList.
        return OrangeConfig.getInstance().getConfig(ORANGE_JARVIS_SET_GROUP_NAME, UTTID_BLACKLIST, "");
    }

    @Override
    public String getSdkApiBlackList() {
        // JSON array of API levels, parsed by JarvisInitChecker.isDeviceSupport.
        return OrangeConfig.getInstance().getConfig(ORANGE_JARVIS_SET_GROUP_NAME, SDK_API_BLACKLIST, "");
    }

    public static final String ENABLE_NATIVE_IPV_PATCH = "enableNativeIPVPatch";

    @Override
    public boolean enableNativeIPVPatch() {
        // Off unless the key is explicitly "true".
        String real = OrangeConfig.getInstance().getConfig(ORANGE_JARVIS_SET_GROUP_NAME, ENABLE_NATIVE_IPV_PATCH,
                "");
        if ("true".equals(real)) {
            return true;
        }
        return false;
    }

    public static final String DISABLE_OLD_JARVIS_IPV = "disableOldJarvisIPV";

    @Override
    public boolean disableOldJarvisIPV() {
        // The default "enable" is not "true", so an absent key yields false; only an explicit
        // "true" enables it.
        String real = OrangeConfig.getInstance().getConfig(ORANGE_JARVIS_SET_GROUP_NAME, DISABLE_OLD_JARVIS_IPV,
                "enable");
        if ("true".equals(real)) {
            return true;
        }
        return false;
    }

}
