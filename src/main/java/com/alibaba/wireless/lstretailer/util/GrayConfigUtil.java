/*
 * Decides whether a feature is switched on for the current device, using a JSON config entry
 * fetched by module and key. loadConfigModel reads the string from the config service and parses
 * it into a ConfigModel. isInGray then applies three filters (brand list, SDK range and a
 * device-ID hash bucket), but only when the entry's enable flag is "true". A missing service,
 * empty content or parse failure yields null, and isInGray treats null as off.
 */
package com.alibaba.wireless.lstretailer.util;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;

import app.orange.config.ConfigService2;
import app.service3.ServiceManager;
import app.tracking2.PageTracker;
import app.log.Logger2;
import app.util2.CollectionUtils;
import app.util3.AppContext;
import d.c.f.v0.device.DeviceIdCache;

import java.util.ArrayList;

/**
 *
 * 通过config灰度的util
 *
 */
public class GrayConfigUtil {

    @Keep
    public static class ConfigModel {
        /**
         * Compared to "true" ignoring case; any other value, including null, switches gating off
         * so that every device passes.
         */
        public String isGrayEnable;
        public ArrayList<String> devices;
        public int minOsVersion;
        public int maxOsVersion;
        /**
         * Decimal count of buckets out of 10000 that pass: "10000" admits every device, and "0"
         * admits none because the bucket number is never below zero.
         */
        public String grayPercent;
    }

    public static boolean isTrue(String str) {
        return "true".equalsIgnoreCase(str);
    }

    public static boolean isInGrayBucket(String grayPercent) {
        String deviceId = DeviceIdCache.getInstance().getDeviceId(AppContext.getApplication());


        if (TextUtils.isEmpty(grayPercent)) {
            return true;
        }
        // When a percent is set but no device ID is available, the device cannot be bucketed and
        // is kept out.
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }

        // 设备ID哈希取模 0~9999，与灰度值比较
        int number = Math.abs(deviceId.hashCode() % 10000);
        // A blank percent is treated as full rollout; otherwise the device hash 0..9999 is
        // compared exclusively, so "500" admits numbers 0..499, which is 500 of 10000 buckets.
        // A non-numeric value throws NumberFormatException.
        if (number >= Integer.valueOf(grayPercent)) {
            return false;
        } else {
            return true;
        }

    }

    public static boolean isBrandMatched(ArrayList<String> devices) {
        // A null or empty list matches every brand; otherwise one entry must equal Build.BRAND,
        // ignoring case.
        if (CollectionUtils.isEmptyCollection(devices)) {
            return true;
        }
        for (String str : devices) {
            if (str.equalsIgnoreCase(Build.BRAND)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isOsVersionInRange(int minOsVersion, int maxOsVersion) {
        // Zero means "no bound" on that side. If both are zero, the first branch runs and accepts
        // every device.
        if (minOsVersion == 0) {
            return maxOsVersion == 0 || Build.VERSION.SDK_INT <= maxOsVersion;
        } else if (maxOsVersion == 0) {
            return Build.VERSION.SDK_INT >= minOsVersion;
        } else {
            if (Build.VERSION.SDK_INT >= minOsVersion && Build.VERSION.SDK_INT <= maxOsVersion) {
                return true;
            }
            return false;
        }
    }

    public static boolean isInGray(ConfigModel model) {
        // No config at all means the feature is off.
        if (model == null) {
            return false;
        }
        // When gating is disabled, the feature is on for everyone without checking the filters.
        if (!isTrue(model.isGrayEnable)) {
            return true;
        }
        // The checks short-circuit left to right, so the bucket check runs only after the brand
        // and SDK checks pass.
        if (isBrandMatched(model.devices) && isOsVersionInRange(model.minOsVersion, model.maxOsVersion) && isInGrayBucket(model.grayPercent)) {
            return true;
        } else {
            return false;
        }

    }


    public static ConfigModel loadConfigModel(String module, String key) {
        ConfigService2 customConfig = ServiceManager.get(ConfigService2.class);
        if (customConfig == null) {
            return null;
        }
        String configContent = customConfig.getConfig(module, key, null);
        // Both empty and null content return null, which isGrayByConfig turns into false.
        if (TextUtils.isEmpty(configContent)) {
            return null;
        }
        try {
            return JSON.parseObject(configContent, ConfigModel.class);
        } catch (Exception e) {
            // A parse failure is reported as a custom tracking hit carrying the stack trace, then
            // null is returned.
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("lst_common_business");
            hitBuilder.setControlName("get_config_model_exception");
            hitBuilder.putProperty("stacktrace", Logger2.stackTraceOf(e));
            hitBuilder.send2();
        }
        return null;
    }


    /**
     *
     * @return 当前功能是否在某个config中灰度
     */
    public static boolean isGrayByConfig(String module, String key) {
        return isInGray(loadConfigModel(module, key));
    }



}
