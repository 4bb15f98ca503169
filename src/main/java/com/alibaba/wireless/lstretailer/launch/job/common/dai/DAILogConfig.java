/*
 * Reads a JSON log filter from the Orange group EdgeComputingExtend and uses it to decide which
 * DAI SDK logs and monitor results are forwarded as PageTracker custom hits. onInit applies the
 * current config and registers an Orange listener that reapplies it on every group update. It also
 * installs the LogUtil and Analytics listeners, which all read the shared mLogConfig field. Until
 * a config parses, mLogConfig is null and every listener drops its input. A newly parsed config
 * can also switch on native logging through updateNativeLog.
 */
package com.alibaba.wireless.lstretailer.launch.job.common.dai;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.lst.business.pojo.Pojo;
import com.taobao.android.behavix.behavixswitch.PatternMatcher;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;
import com.tmall.android.dai.internal.SdkContext;
import com.tmall.android.dai.internal.util.Analytics;
import com.tmall.android.dai.internal.util.LogUtil;

import app.tracking2.PageTracker;

import java.util.ArrayList;

public class DAILogConfig {
    public static final String GROUP_NAME = "EdgeComputingExtend";
    public static final String LOG_CONFIG_NAME = "log_config";

    /**
     * Created on the first get call and reused afterwards.
     */
    public static DAILogConfig sInstance;
    public LogConfig mLogConfig;
    /**
     * Raw JSON of the last config that parsed, used to skip reparsing an unchanged string.
     */
    public String mLogConfigString;

    public static DAILogConfig get() {
        if (sInstance == null) {
            sInstance = new DAILogConfig();
        }
        return sInstance;
    }

    /**
     * Returns true on the first pattern that matches content. A null or empty pattern list gives
     * false, so a filter with no content patterns never matches here.
     */
    private boolean matchList(String content, ArrayList<String> patterns) {
        if (patterns != null) {
            for (String regrex : patterns) {
                PatternMatcher matcher = new PatternMatcher(regrex);
                if (matcher.match(content)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void onLogConfigUpdate() {
        String configJson = OrangeConfig.getInstance().getConfig(GROUP_NAME, LOG_CONFIG_NAME, null);
        // A null config keeps whatever was applied before.
        if (configJson != null && !TextUtils.equals(configJson, mLogConfigString)) {
            try {
                mLogConfig = JSON.parseObject(configJson, LogConfig.class);
                // The string is recorded only after parsing succeeds, so text that fails to parse
                // is tried again on the next update rather than treated as applied.
                mLogConfigString = configJson;
                updateNativeLog();
            } catch (Exception e) {
                PageTracker.HitBuilder hit = PageTracker.newCustomHit("DAIConfig");
                hit.setControl("updateLogConfigException");
                hit.send2();
            }
        }
    }

    public void onInit() {
        onLogConfigUpdate();
        OrangeConfig.getInstance().registerListener(new String[] { GROUP_NAME },
                new OrangeConfigListenerV1() {
                    @Override
                    public void onConfigUpdate(String s, boolean b) {
                        onLogConfigUpdate();
                    }
                });

        LogUtil.setLogListener(new LogUtil.LogListener() {
            @Override
            public void onLog(String diAPI, String group, String text, Throwable t) {
                // Forwards when any one of three tests passes: enable_all, the group listed in
                // allow_tag_list, or the text matching a pattern in allow_content_list. For
                // example, with allow_tag_list ["net"], a log in group net is sent whatever its
                // text.
                if (mLogConfig != null && mLogConfig.log_filter != null) {
                    if (mLogConfig.log_filter.enable_all
                            || (mLogConfig.log_filter.allow_tag_list != null
                                    && mLogConfig.log_filter.allow_tag_list.contains(group))
                            || matchList(text, mLogConfig.log_filter.allow_content_list)) {
                        PageTracker.HitBuilder hit = PageTracker.newCustomHit("DAI_log");
                        hit.setControl(group);
                        hit.setArg3("__ignore_dai__");
                        hit.putProperty("content", text);
                        hit.send2();
                    }
                }
            }

            @Override
            public void onNativeLog(String level, String group, String text) {
                // Native logs need every test to pass, and enable_all plays no part:
                // enable_native_log must be set, the level must be listed in
                // allow_native_level_list, and the text must match a content pattern.
                if (mLogConfig != null && mLogConfig.enable_native_log
                        && mLogConfig.log_filter != null
                        && mLogConfig.log_filter.allow_native_level_list != null
                        && mLogConfig.log_filter.allow_native_level_list.contains(level)
                        && matchList(text, mLogConfig.log_filter.allow_content_list)) {
                    PageTracker.HitBuilder hit = PageTracker.newCustomHit("DAI_log");
                    hit.setControl(group);
                    hit.setArg2("Native_Log");
                    hit.setArg3("__ignore_dai__");
                    hit.putProperty("content", text);
                    hit.send2();
                }
            }
        });

        Analytics.setAnalyticsListener(new Analytics.AnalyticsListener() {
            public final void reportMonitor(String monitorPoint,
                                            String arg,
                                            String errorCode,
                                            String errorMsg,
                                            boolean isSuccess) {
                // By operator precedence this returns when there is no config or monitor filter.
                // It also returns when enable_all is false and allow_monitor_point_list is null or
                // lacks the point.
                if (mLogConfig == null
                        || mLogConfig.app_monitor_filter == null
                        || !mLogConfig.app_monitor_filter.enable_all
                        && (mLogConfig.app_monitor_filter.allow_monitor_point_list == null
                        || !mLogConfig.app_monitor_filter.allow_monitor_point_list.contains(monitorPoint))) {
                    return;
                }
                PageTracker.HitBuilder hit = PageTracker.newCustomHit("DAI_app_monitor");
                hit.setControl(monitorPoint);
                hit.putProperty("success", String.valueOf(isSuccess));
                hit.putProperty("errorCode", errorCode);
                hit.putProperty("errorMsg", errorMsg);
                hit.send2();
            }

            @Override
            public void onCommitFail(String monitorPoint,
                                     String arg,
                                     String errorCode,
                                     String errorMsg) {
                reportMonitor(monitorPoint, arg, errorCode, errorMsg, false);
            }

            @Override
            public void onCommitSuccess(String monitorPoint, String arg) {
                // Success reports carry a null errorCode and errorMsg.
                reportMonitor(monitorPoint, arg, null, null, true);
            }
        });
    }

    public void updateNativeLog() {
        // Native logging is left untouched until the base native library reports loaded, and this
        // method only ever enables it.
        if(!SdkContext.getInstance().isBaseSoLoaded()) {
            return;
        }
        if (mLogConfig != null && mLogConfig.enable_native_log) {
            LogUtil.enableNativeLog();
        }
    }

    /**
     * Field names match the JSON keys, because fastjson maps them by name in onLogConfigUpdate.
     */
    @Pojo
    public static class LogConfig {
        public LogFilterConfig log_filter;
        public boolean enable_native_log;
        public AppMonitorFilterConfig app_monitor_filter;
    }

    @Pojo
    public static class LogFilterConfig {
        public ArrayList<String> allow_native_level_list;
        public ArrayList<String> allow_tag_list;
        public ArrayList<String> allow_content_list;
        public boolean enable_all;
    }

    @Pojo
    public static class AppMonitorFilterConfig {
        public ArrayList<String> allow_monitor_point_list;
        public boolean enable_all;
    }
}
