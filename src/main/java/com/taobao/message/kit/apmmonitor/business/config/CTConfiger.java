package com.taobao.message.kit.apmmonitor.business.config;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.apmmonitor.toolbox.SamplingManager;
import com.taobao.message.kit.apmmonitor.toolbox.VersionTools;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * CT configuration center.
 * Configs are as follows:
 * <p>
 * Key            | Value    | Description
 * ---------------|----------|------------
 * close_ctmonitor| weight   | Close the CT monitor or not. Weight out of 10000.
 * ctatall        | count    | CT alarm threshold.
 * ctat_$Dimen    | count    | CT each alarm threshold, the priority is higher than ctatall.
 * ctf_$Dimen     | weight   | Whether to filter the monitor point. Weight out of 10000.
 *
 */
public class CTConfiger {

    /**
     * Filled only by initConfigMap(); reads go through the config center instead.
     */
    public Map<String, String> configMap = null;
    public boolean inited;

    public static class Holder {
        public static CTConfiger instance = new CTConfiger();
    }

    public static CTConfiger getInstance() {
        return Holder.instance;
    }

    private CTConfiger() {
    }

    /*
     Default configuration
     */
    private void initConfigMap() {
        configMap = new ConcurrentHashMap<>(16);
        // Defaults: thresholds are counts, and the close and filter keys are weights out of 10000.
        configMap.put("ctat_MP_MTOP_RQ", "1");
        configMap.put("ctat_MP_THREAD_CT", "30");
        configMap.put("ctatall", "2");

        configMap.put("close_ctmonitor", "0");
        configMap.put("ctf_DD_LOGIN", "10000");
    }

    /**
     * Whether to filter the monitor point or not.
     *
     * @param point monitor point
     * @return true: filter false: don't
     */
    public boolean shouldFilter(String point) {
        // Defaults to 0, so points are not filtered unless configured.
        return shouldAct("ctf_" + point, "0");
    }

    /**
     * Whether to close the COUNT monitor or not.
     *
     * @return true：close false：open
     */
    public boolean closeCTMonitor() {
        // 4-digit versions stay open by default, others are closed by default
        if (VersionTools.is4DigitsVersion()) {
            // The two version kinds read different keys: 4-digit versions default to weight 0
            // (open), others to 10000 (closed).
            return shouldAct("close_4v_ctmonitor", "0");
        }
        return shouldAct("close_ctmonitor", "10000");
    }

    /**
     * 获取CT alarm threshold
     *
     * @param monitorPoint monitor point
     * @return the threshold
     */
    public Integer getAlarmThreshold(String monitorPoint) {
        // A point threshold that is missing or unparsable falls back to ctatall; for example,
        // ctat_MP_THREAD_CT="30" yields 30.
        String thresholdConfig = getConfig("ctat_" + monitorPoint, null);
        if (thresholdConfig != null) {
            try {
                return Integer.parseInt(thresholdConfig);
            } catch (Throwable e) {
                MessageLog.e("mmonitors", "getAlarmThreshold parseInt err", e);
            }
        }
        // no usable point threshold, fall back to the global one
        String alarmThresholdAll = getConfig("ctatall", null);
        if (alarmThresholdAll != null) {
            try {
                return Integer.parseInt(alarmThresholdAll);
            } catch (Throwable e) {
                MessageLog.e("mmonitors", "getAlarmThresholdAll parseInt err", e);
            }
        }
        // Null means neither key is set or parsable, so callers must handle no threshold.
        return null;
    }

    /**
     * 是否是生产环境
     *
     * @return true if not a debug build
     */
    public boolean isRelease() {
        return !Env.isDebug();
    }

    /**
     * Reads a config value.
     *
     * @param key        下发config key
     * @param defaultStr 默认值
     * @return key对应value，或者返回默认值
     */
    private String getConfig(String key, String defaultStr) {
        String dataConfig = ConfigManager.getInstance().getConfigCenter().getDataConfig(key, defaultStr);
        return dataConfig;
    }

    /**
     * Used for sampling.
     *
     * @param key      key
     * @param defValue deafult
     * @return whether act or not.
     */
    private boolean shouldAct(String key, String defValue) {
        // The weight string is passed unparsed to SamplingManager; a value of 5000 means about
        // half of the calls act.
        String config = getConfig(key, defValue);
        // the config is a weight out of 10000: 0 never acts, 10000 always acts
        return SamplingManager.getInstance().shouldAct(config, 10000);
    }

}
