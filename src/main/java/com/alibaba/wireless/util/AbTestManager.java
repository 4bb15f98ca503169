/*
 * Decides whether a feature is on by reading a JSON rule from OrangeConfig under configNamespace
 * and configKey. Builder fills in the name, key and namespace. evaluate fetches the string, parses
 * it into an AbTestModel stored in model and fills in defaults. It then checks the strategy:
 * whitelist turns the feature on, off turns it off, and gray requires that the device brand, OS
 * range, time window and device-id bucket all pass. The is* helpers read model, so they need
 * evaluate to have set it first. Missing key or namespace means enabled; an empty config or a
 * parse failure means disabled.
 */
package com.alibaba.wireless.util;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.OrangeConfig;

import app.log.Logger2;
import app.util2.CollectionUtils;
import app.util3.AppContext;
import d.c.f.v0.device.DeviceIdCache;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

/**
 * 用于通过orange控制灰度白名单等功能
 *
 */
public class AbTestManager {
    /**
     * Null until evaluate parses a config; each evaluate call replaces it.
     */
    public AbTestModel model;
    public String name;
    public String configKey;
    public String configNamespace;
    public String defaultValue;
    public String description;

    /**
     * These static setters assign the field and return the same value; Builder.build uses them.
     */
    public static String setName(AbTestManager abTestManager, String name) {
        abTestManager.name = name;
        return name;
    }

    public static String setConfigKey(AbTestManager abTestManager, String configKey) {
        abTestManager.configKey = configKey;
        return configKey;
    }

    public static String setConfigNamespace(AbTestManager abTestManager, String configNamespace) {
        abTestManager.configNamespace = configNamespace;
        return configNamespace;
    }

    public static String setDefaultValue(AbTestManager abTestManager, String defaultValue) {
        abTestManager.defaultValue = defaultValue;
        return defaultValue;
    }

    public static String setDescription(AbTestManager abTestManager, String description) {
        abTestManager.description = description;
        return description;
    }

    @Keep
    public static class AbTestModel {
        public ArrayList<String> devices;
        public String endTime;
        public Integer grayPercent;
        public String maxOsVersion;
        public String minOsVersion;
        public String startTime;
        public Integer strategy = 0;

        public AbTestModel() {
        }
    }

    /**
     * The range applies only when both bounds are present and is inclusive, so min "24" and max
     * "30" admit SDK 24 through 30. A non-numeric bound throws, which evaluate catches and treats
     * as disabled.
     */
    public final boolean isOsVersionMatch() {
        String minOsVersion = this.model.minOsVersion;
        if (minOsVersion == null || this.model.maxOsVersion == null) {
            return true;
        }
        if (Build.VERSION.SDK_INT < Integer.valueOf(minOsVersion).intValue() || Build.VERSION.SDK_INT > Integer.valueOf(this.model.maxOsVersion).intValue()) {
            return false;
        }
        return true;
    }

    public final boolean isStrategyOff() {
        // evaluate guarantees strategy is non-null before this runs. A code such as 3 is neither
        // off, gray nor whitelist, so evaluate returns false for it.
        if (this.model.strategy.intValue() == 0) {
            return true;
        }
        return false;
    }

    public static class Builder {
        public String configKey;
        public String defaultValue;
        public String description;
        public String name;
        public String namespace;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setConfigKey(String configKey) {
            this.configKey = configKey;
            return this;
        }

        public Builder setNamespace(String namespace) {
            this.namespace = namespace;
            return this;
        }

        public AbTestManager build() {
            AbTestManager abTestManager = new AbTestManager();
            AbTestManager.setName(abTestManager, this.name);
            AbTestManager.setConfigKey(abTestManager, this.configKey);
            AbTestManager.setConfigNamespace(abTestManager, this.namespace);
            AbTestManager.setDefaultValue(abTestManager, this.defaultValue);
            AbTestManager.setDescription(abTestManager, this.description);
            return abTestManager;
        }
    }

    public final boolean isStrategyWhitelist() {
        if (this.model.strategy.intValue() == 2) {
            return true;
        }
        return false;
    }

    public boolean isEnabled() {
        return evaluate();
    }

    public boolean evaluate() {
        // With no key or namespace there is no rule to look up, so the feature counts as enabled.
        if (this.configKey == null || this.configNamespace == null) {
            return true;
        }
        // Passing null as the default makes a missing entry come back empty, which leads to
        // disabled.
        String config = OrangeConfig.getInstance().getConfig(this.configNamespace, this.configKey, null);
        if (!TextUtils.isEmpty(config)) {
            try {
                AbTestModel abTestModel = JSON.parseObject(config, AbTestModel.class);
                this.model = abTestModel;
                if (abTestModel == null) {
                    return false;
                }
                // Missing fields default to strategy 0 (off) and grayPercent 50.
                if (abTestModel.strategy == null) {
                    this.model.strategy = 0;
                }
                if (this.model.grayPercent == null) {
                    this.model.grayPercent = 50;
                }
                // Whitelist is checked first, so it skips every device, OS, time and percent
                // filter.
                if (isStrategyWhitelist()) {
                    return true;
                }
                if (isStrategyOff()) {
                    return false;
                }
                // The checks short-circuit left to right, so the device id is read only after
                // every other filter passes.
                if (isStrategyGray() && isDeviceMatch() && isOsVersionMatch() && isWithinTimeRange() && isInGrayPercent()) {
                    return true;
                }
                return false;
            } catch (Exception e) {
                Logger2.info("AbTestManger", "orange 配置的model异常");
            }
        }
        return false;
    }

    public final boolean isStrategyGray() {
        if (this.model.strategy.intValue() == 1) {
            return true;
        }
        return false;
    }

    /**
     * A null or empty list matches every device. The brand comparison ignores case, so "samsung"
     * matches "Samsung".
     */
    public final boolean isDeviceMatch() {
        if (CollectionUtils.isEmptyCollection(this.model.devices)) {
            return true;
        }
        Iterator<String> it = this.model.devices.iterator();
        while (it.hasNext()) {
            if (it.next().equalsIgnoreCase(Build.BRAND)) {
                return true;
            }
        }
        return false;
    }

    public final boolean isInGrayPercent() {
        String deviceId = DeviceIdCache.getInstance().getDeviceId(AppContext.getApplication());
        // hashCode() % 100 lies in -99..99, so abs gives a bucket of 0..99. The test is exclusive,
        // so grayPercent 50 admits buckets 0..49, which is 50 of 100 devices. A device with no id
        // is never admitted.
        if (!TextUtils.isEmpty(deviceId) && Math.abs(deviceId.hashCode() % 100) < this.model.grayPercent.intValue()) {
            return true;
        }
        return false;
    }

    public final boolean isWithinTimeRange() {
        if (this.model.endTime == null || this.model.startTime == null) {
            return true;
        }
        // The current time must lie strictly between startTime and endTime. A filter with only one
        // bound set is ignored.
        if (System.currentTimeMillis() >= parseTimeMillis(this.model.endTime) || System.currentTimeMillis() <= parseTimeMillis(this.model.startTime)) {
            return false;
        }
        return true;
    }

    /**
     * Parses the time in the device's default time zone. An unparseable string gives 0, so a bad
     * endTime always fails the window and a bad startTime never blocks it.
     */
    public final long parseTimeMillis(String time) {
        Calendar instance = Calendar.getInstance();
        try {
            instance.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time));
            return instance.getTimeInMillis();
        } catch (ParseException e) {
            return 0L;
        }
    }
}
