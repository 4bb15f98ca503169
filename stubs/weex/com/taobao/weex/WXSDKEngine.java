// Stand-in for the Weex SDK (com.taobao.weex.WXSDKEngine): the module and component registries
// (name to class), kept so registered names can be looked up.
package com.taobao.weex;

import com.taobao.weex.common.WXException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXSDKEngine {
    private static final Map<String, Class<?>> sModules = new ConcurrentHashMap<>();
    private static final Map<String, Class<?>> sComponents = new ConcurrentHashMap<>();
    private static volatile boolean sInitialized;

    public static boolean registerModule(String name, Class<?> moduleClass) throws WXException {
        if (name == null || moduleClass == null) {
            throw new WXException("module name and class are required");
        }
        sModules.put(name, moduleClass);
        return true;
    }

    public static boolean registerComponent(String type, Class<?> componentClass) throws WXException {
        if (type == null || componentClass == null) {
            throw new WXException("component type and class are required");
        }
        sComponents.put(type, componentClass);
        return true;
    }

    public static Class<?> getModuleClass(String name) {
        return sModules.get(name);
    }

    public static Class<?> getComponentClass(String type) {
        return sComponents.get(type);
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static void setInitialized(boolean initialized) {
        sInitialized = initialized;
    }

    public static void reload() {
    }
}
