/*
 * Holds process-wide state for JS service combos: a static JSONArray of module mapping URLs, which
 * the register and unregister methods replace or clear, and one disk-cache entry under a fixed
 * key. A combo is split into entries with ComboParserUtil, and each entry is expanded into module
 * names before the list is stored.
 */
package com.alibaba.android.prefetchx.plugin.jsmodule;

import com.alibaba.android.prefetchx.plugin.jsmodule.utils.ComboParserUtil;

import java.util.ArrayList;

import org.json.JSONArray;

public class CuberManager {
    public static final String TAG = "CuberManager";
    public static final String JSSERVICE_CACHE_KEY = "jsservice_combo_cache";
    /**
     * Shared static state; CuberPreParser clears and resets it each time it handles a "url"
     * dependency.
     */
    public static JSONArray moduleMappingUrl = null;

    public static JSONArray getModuleMappingUrl() {
        return moduleMappingUrl;
    }

    /**
     * jsservice_combo_cache 固定value
     */
    public static void registerJsServiceCombo(String combo) {
        // A null or empty parse result writes nothing, so any earlier cached value stays.
        ArrayList<String> comboList = ComboParserUtil.parserJSModuleArray(combo);
        if (comboList != null && comboList.size() > 0) {
            ArrayList<String> jsModules = new ArrayList<>();
            for (int i = 0, size = comboList.size(); i < size; i++) {
                // Each entry in comboList is parsed on its own, and its modules are added once.
                ArrayList<String> modulesList = ComboParserUtil.parserJSModuleCombo(comboList.get(i));
                if (modulesList != null) {
                    jsModules.addAll(modulesList);
                }
            }
            // The stored value is ArrayList.toString(), so modules a and b are saved as "[a, b]".
            // The init check avoids the RuntimeException that getDiskCacheFactory throws before
            // init.
            if (jsModules.size() > 0 && JSModuleInitializer.getInstance().isHasInit()) {
                try {
                    JSModuleInitializer.getInstance().getDiskCacheFactory().createDiskCache().put(JSSERVICE_CACHE_KEY, jsModules.toString());
                } catch (Exception e) {
                }
            }
        }
    }

    public static void registerModuleMappingUrl(JSONArray moduleUrl) {
        moduleMappingUrl = moduleUrl;
    }


    public static void unRegisterJsServiceCombo() {
        // There is no init check here, so calling this before init throws. The key is overwritten
        // with an empty string rather than removed.
        JSModuleInitializer.getInstance().getDiskCacheFactory().createDiskCache().put(JSSERVICE_CACHE_KEY, "");
    }

    public static void unRegisterModuleMappingUrl() {
        moduleMappingUrl = null;
    }
}
