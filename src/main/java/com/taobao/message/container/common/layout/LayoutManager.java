/*
 * Places a child view into a parent by looking up a layout plugin registered under a business-type
 * key in one process-wide map, then handing the child, parent and a type string to that plugin.
 * Callers register a plugin with registerLayoutPlugin before calling layout for that business
 * type; otherwise layout logs an error and adds nothing.
 */
package com.taobao.message.container.common.layout;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.taobao.message.kit.util.MessageLog;

import java.util.HashMap;
import java.util.Map;

public class LayoutManager {
    public static final String TAG = "LayoutManager";
    /**
     * Keyed by business type; registering the same key again replaces the earlier plugin.
     */
    public Map<String, MDCLayout> mPlugins;

    private LayoutManager() {
        mPlugins = new HashMap<>();
    }

    public static LayoutManager instance() {
        return SingletonHolder.instance;
    }

    /**
     * The JVM creates the instance when this holder class is first initialized, normally on the
     * first instance() call, and class initialization is thread-safe.
     */
    public static class SingletonHolder {
        public static LayoutManager instance = new LayoutManager();
    }

    @Nullable
    public MDCLayout getLayoutPlugin(String bizType) {
        // Returns null when nothing is registered under bizType.
        return mPlugins.get(bizType);
    }

    /**
     *
     * @param bizType 业务plugin类型
     * @param plugin 插件
     */
    public void registerLayoutPlugin(String bizType, MDCLayout plugin) {
        mPlugins.put(bizType, plugin);
    }

    public void layout(ViewGroup parent, View child, String bizType, String type) {
        // The type string is only checked for emptiness here; its meaning is left to the plugin.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(bizType) || parent == null || child == null) {
            MessageLog.e(TAG, "MDCLayout param error!!!");
            return;
        }

        MDCLayout layout = getLayoutPlugin(bizType);
        if (layout == null) {
            MessageLog.e("Can't find target MDCLayout!!!");
            return;
        }

        // The plugin receives the arguments in the order type, child, parent.
        layout.addView(type, child, parent);
    }
}
