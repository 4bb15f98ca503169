package com.alibaba.wireless.lstretailer.tools;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Per-api transforms of mtop responses, from Orange (group lst_mtop_config, key mtop_transform): a
 * JSON object from api name to its transform steps and each step's arguments.
 */
public class MtopTransformConfig {

    public static final String GROUP_NAME = "lst_mtop_config";
    public static final String KEY_NAME = "mtop_transform";

    public static MtopTransformConfig sInstance;

    public volatile Map<String, MtopTransform> transformMap = new HashMap<>();
    public boolean registered;

    public static synchronized MtopTransformConfig get() {
        if (sInstance == null) {
            sInstance = new MtopTransformConfig();
        }
        return sInstance;
    }

    public Map<String, MtopTransform> getTransformMap() {
        return transformMap;
    }

    /**
     * Loads the current config and follows its updates; later calls do nothing.
     */
    public synchronized void register() {
        if (registered) {
            return;
        }
        registered = true;
        OrangeConfig.getInstance().registerListener(new String[]{GROUP_NAME}, new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String namespace, boolean isFromCache) {
                load();
            }
        });
        load();
    }

    /**
     * A config that is missing or does not parse leaves no transforms.
     */
    public void load() {
        String config = OrangeConfig.getInstance().getConfig(GROUP_NAME, KEY_NAME, null);
        Map<String, MtopTransform> map = null;
        if (!TextUtils.isEmpty(config)) {
            try {
                map = JSON.parseObject(config, new TypeReference<HashMap<String, MtopTransform>>() {});
            } catch (Exception ignored) {
            }
        }
        transformMap = map == null ? new HashMap<String, MtopTransform>() : map;
    }

    /**
     * The steps applied to one api's response, in order, with the arguments of each step.
     */
    public static class MtopTransform {
        public List<String> transform;
        public List<Map<String, String>> args;
    }
}
