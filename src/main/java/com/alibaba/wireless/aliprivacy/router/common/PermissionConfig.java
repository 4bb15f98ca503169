package com.alibaba.wireless.aliprivacy.router.common;

import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONObject;

import app.permission.core.info.ConfigStore;
import app.permission.util.SystemProperties;

/**
 * The permission pages of the devices: a JSON object keyed by lower-case manufacturer, each entry
 * naming the page's "action" and/or "packageName" and "className". updateConfig keeps it in
 * ConfigStore; getConfigIntent builds this device's page from it (null when the device has none).
 */
public class PermissionConfig {

    public static final class Holder {
        public static PermissionConfig instance = new PermissionConfig();
    }

    public static PermissionConfig getInstance() {
        return Holder.instance;
    }

    public void updateConfig(String config) {
        ConfigStore.getInstance().saveConfig(config);
    }

    public Intent getConfigIntent() {
        JSONObject config = ConfigStore.getInstance().loadConfig();
        String manufacturer = SystemProperties.getDeviceInfo().getManufacturer();
        if (config == null || manufacturer == null) {
            return null;
        }
        JSONObject page = config.optJSONObject(manufacturer);
        if (page == null) {
            return null;
        }
        String action = page.optString("action", null);
        String packageName = page.optString("packageName", null);
        String className = page.optString("className", null);
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className)) {
            intent.setClassName(packageName, className);
        } else if (TextUtils.isEmpty(action)) {
            return null;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
