/*
 * Collects ComponentConfigurableInfo objects under tag keys with a prefix, then writes them into a
 * Bundle. The static getConfig reads one back by the same tag, so the "editor#" prefix is the
 * contract between writer and reader.
 */
package com.taobao.message.container.common.component.support;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.taobao.message.container.common.custom.appfrm.JAVA8;
import com.taobao.message.kit.util.CollectionUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ConfigEditor {
    /**
     * Keys are stored already prefixed, matching what getConfig looks up.
     */
    public Map<String, ComponentConfigurableInfo> map = new HashMap<>();
    public static final String PREFIX = "editor#";

    @Nullable
    public static ComponentConfigurableInfo getConfig(Bundle bundle, String tag) {
        // The bundle must be non-null here; a missing key or a value of another type gives null.
        Serializable serializable = bundle.getSerializable(PREFIX + tag);
        if (serializable instanceof ComponentConfigurableInfo) {
            return (ComponentConfigurableInfo) serializable;
        }
        return null;
    }

    public void addConfig(String tag, ComponentConfigurableInfo configure) {
        // Empty tags and null configs are skipped; the same tag again replaces the earlier config.
        if (!TextUtils.isEmpty(tag) && configure != null) {
            map.put(PREFIX + tag, configure);
        }
    }

    public void addConfigs(Map<String, ComponentConfigurableInfo> configMap) {
        if (!CollectionUtil.isEmpty(configMap)) {
            // Unlike addConfig, entries are not checked, so empty keys and null values are stored
            // too.
            JAVA8.forEach(configMap, entry -> map.put(PREFIX + entry.getKey(), entry.getValue()));
        }
    }

    public void bindConfigs(Bundle bundle) {
        if (bundle != null && !CollectionUtil.isEmpty(map)) {
            Iterator<Map.Entry<String, ComponentConfigurableInfo>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ComponentConfigurableInfo> entry = iterator.next();
                // Overwrites any bundle entry with the same key; the map is kept, so a later call
                // writes the same configs again.
                bundle.putSerializable(entry.getKey(), entry.getValue());
            }

        }
    }
}
