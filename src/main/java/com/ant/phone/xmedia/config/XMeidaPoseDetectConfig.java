/*
 * Holds remotely delivered rules for whether pose detection runs on this device and with which
 * parameters. parseWhiteList, parseBlackList and parseParams each take a JSON string, ignore empty
 * input and log rather than throw when parsing fails. Whitelists group CPU or model substrings by
 * numeric level. A match in inWhiteList stores that level, which parseParams then uses to pick
 * frameInterval from a "|"-separated list, so inWhiteList must run first or the level stays 2. The
 * blacklist maps a manufacturer to model substrings, and params start from constructor defaults
 * that parsed keys overwrite.
 */
package com.ant.phone.xmedia.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.ant.phone.xmedia.api.utils.OtherUtils;
import com.ant.phone.xmedia.log.MLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class XMeidaPoseDetectConfig {
    private static final String TAG           = "XMeidaPoseDetectConfig";

    public static final String FRAME_INTERVAL = "frameInterval";
    public static final String NORMAL_SCALE   = "normalScale";
    public static final String ANGLE_THRESHOLD= "angleThreshold";
    public static final String SHAKE_THRESHOLD= "shakeThreshold";

    /**
     * Mutable despite its style; set by checkList on a whitelist match and used as a 1-based index
     * into the frameInterval list.
     */
    private int                LEVEL          = 2;
    private static final String CPU = "cpu";
    private static final String DEVICE = "device";

    /**
     * cpu白名单，按等级分组
     */
    private Map<String, List<String>>               mCpuWhiteList     = new HashMap<>();

    /**
     * Manufacturer, then level, then model substrings, e.g. {"maker":{"2":["x","y"]}}.
     */
    private Map<String, Map<String, List<String>>>  mDeviceWhiteList  = new HashMap<>();

    /**
     * 不支持的机型
     */
    private Map<String, List<String>>               mDeviceBlackList  = new HashMap<>();

    /**
     * 对应参数，格式：{key0:value0|value1......}
     */
    private Map<String, String>                     mParams           = new HashMap<>();

    /**
     * Defaults used when parseParams is not called or omits a key; values stay strings for callers
     * to convert.
     */
    public XMeidaPoseDetectConfig() {
        mParams.put(FRAME_INTERVAL, "300");
        mParams.put(NORMAL_SCALE, "1.25");
        mParams.put(ANGLE_THRESHOLD, "100");
        mParams.put(SHAKE_THRESHOLD, "40");
    }

    /**
     * Returns the live map, so changes made by callers affect this config.
     */
    public Map<String, String> getParams() {
        return mParams;
    }

    /**
     * Expected shape: {"cpu":{"1":"a|b"},"device":{"maker":{"2":"x|y"}}}, with top-level keys
     * matched ignoring case. Levels are added or replaced, and entries from earlier calls stay.
     */
    public void parseWhiteList(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject jsonObj = (JSONObject) JSONObject.parse(data);
            if (null == jsonObj) {
                return;
            }

            Set<String> configKey = jsonObj.keySet();
            for (String key : configKey) {

                if (CPU.equalsIgnoreCase(key)) {
                    parseConfig0(jsonObj.getString(key), mCpuWhiteList);
                } else if (DEVICE.equalsIgnoreCase(key)) {
                    parseConfig1(jsonObj.getString(key), mDeviceWhiteList);
                } else {
                    MLog.w(TAG, "parse white list unsupported key:" + key);
                }
            }
        } catch (Throwable t) {
            MLog.e(TAG, "parse white list failed.", t);
        }
    }

    /**
     * Only "device" is read, shaped {"device":{"maker":"m1|m2"}}; parseConfig0 is reused, so the
     * manufacturer name sits where a level would.
     */
    public void parseBlackList(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject jsonObj = (JSONObject) JSONObject.parse(data);
            if (null == jsonObj) {
                return;
            }

            Set<String> configKey = jsonObj.keySet();
            for (String key : configKey) {
                if (DEVICE.equalsIgnoreCase(key)) {
                    parseConfig0(jsonObj.getString(key), mDeviceBlackList);
                } else {
                    MLog.w(TAG, "parse black list unsupported key:" + key);
                }
            }
        } catch (Throwable t) {
            MLog.e(TAG, "parse black list failed.", t);
        }
    }

    /**
     * frameInterval carries one value per level, e.g. "500|300|200" with level 2 stores "300"; the
     * other keys are stored verbatim.
     */
    public void parseParams(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject jsonObj = (JSONObject) JSONObject.parse(data);
            if (null == jsonObj) {
                return;
            }

            Set<String> configKey = jsonObj.keySet();
            for (String key : configKey) {
                if (FRAME_INTERVAL.equalsIgnoreCase(key)) {
                    String frameIntervalLevels = jsonObj.getString(key);

                    // Uses whatever level the last inWhiteList match set, or 2 if none has.
                    int expectLevel = getLevel();
                    String frameInterval = parseLevelValue(expectLevel, frameIntervalLevels);
                    mParams.put(FRAME_INTERVAL, frameInterval);
                } else if (NORMAL_SCALE.equalsIgnoreCase(key)) {
                    mParams.put(NORMAL_SCALE, jsonObj.getString(key));
                } else if (ANGLE_THRESHOLD.equalsIgnoreCase(key)) {
                    mParams.put(ANGLE_THRESHOLD, jsonObj.getString(key));
                } else if (SHAKE_THRESHOLD.equalsIgnoreCase(key)) {
                    mParams.put(SHAKE_THRESHOLD, jsonObj.getString(key));
                } else {
                    MLog.w(TAG, "parse params unsupported key:" + key);
                }
            }
        } catch (Throwable t) {
            MLog.e(TAG, "parse params failed.", t);
        }
    }

    /**
     * The CPU list is checked first, and a CPU match returns without checking devices. The
     * manufacturer lookup is an exact, case-sensitive map get, while models are matched as
     * substrings.
     */
    public boolean inWhiteList() {
        if (!mCpuWhiteList.isEmpty()) {
            String cpu = OtherUtils.getCpuInfo();
            if (!TextUtils.isEmpty(cpu)) {
                if (checkList(cpu, mCpuWhiteList)) {
                    return true;
                }
            }
        }

        if (!mDeviceWhiteList.isEmpty()) {
            String manufacturer = OtherUtils.getDeviceManufacturer();
            if (!TextUtils.isEmpty(manufacturer)) {
                String device = OtherUtils.getDeviceModel();

                Map<String, List<String>> deviceLevel = mDeviceWhiteList.get(manufacturer);
                if (null != deviceLevel) {
                    if (!TextUtils.isEmpty(device)) {
                        if (checkList(device, deviceLevel)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Only device entries decide the result; the CPU string is only read and logged.
     */
    public boolean inBlackList() {
        if (mDeviceBlackList.isEmpty()) {
            return false;
        }

        /**
         * 判断cpu信息
         */
        String cpu = OtherUtils.getCpuInfo();
        if (!TextUtils.isEmpty(cpu)) {
            MLog.w(TAG, "black list has no cpu entries, cpu:" + cpu);
        }

        if (!mDeviceBlackList.isEmpty()) {
            String manufacturer = OtherUtils.getDeviceManufacturer();
            if (!TextUtils.isEmpty(manufacturer)) {
                String device = OtherUtils.getDeviceModel();

                List<String> deviceLevel = mDeviceBlackList.get(manufacturer);
                if (null != deviceLevel) {
                    if (!TextUtils.isEmpty(device)) {
                        if (checkConfig(device, deviceLevel)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Each value is split on "|" into a fixed-size list per key, and keys with empty values are
     * skipped.
     */
    private void parseConfig0(String data, Map<String, List<String>> cfg) {
        try {
            JSONObject jsonObj = (JSONObject) JSONObject.parse(data);
            if (null == jsonObj) {
                return;
            }

            Set<String> configKey = jsonObj.keySet();
            for (String level : configKey) {
                String val = jsonObj.getString(level);
                if (!TextUtils.isEmpty(val)) {
                    cfg.put(level, Arrays.asList(val.split("\\|")));
                }
            }
        } catch (Throwable t) {
            MLog.e(TAG, "parse config 0 failed.", t);
        }
    }

    /**
     * The outer key is named cpu here, but inWhiteList looks it up by manufacturer.
     */
    private void parseConfig1(String data, Map<String, Map<String, List<String>>> cfg) {
        try {
            JSONObject jsonObj0 = (JSONObject) JSONObject.parse(data);
            if (null == jsonObj0) {
                return;
            }

            Set<String> group = jsonObj0.keySet();
            for (String cpu : group) {
                String val = jsonObj0.getString(cpu);
                if (!TextUtils.isEmpty(val)) {
                    Map<String, List<String>> config = new HashMap<>();
                    parseConfig0(val, config);
                    cfg.put(cpu, config);
                }
            }
        } catch (Throwable t) {
            MLog.e(TAG, "parse config 1 failed.", t);
        }
    }

    /**
     * Level keys must parse as integers; a matching non-numeric key throws NumberFormatException
     * from inWhiteList, which has no catch. HashMap order is unspecified, so when several levels
     * match, which one is stored is not fixed.
     */
    private boolean checkList(String whiteInfo, Map<String, List<String>> list) {
        Set<String> levels = list.keySet();
        for (String level : levels) {
            List<String> deviceWhiteList = list.get(level);

            if (checkConfig(whiteInfo, deviceWhiteList)) {
                setLevel(Integer.parseInt(level));
                return true;
            }
        }

        return false;
    }

    /**
     * Only the device string is lowercased, so entries match only if written in lowercase. An
     * empty entry, as from "a||b", matches every device.
     */
    private boolean checkConfig(String device, List<String> config) {
        for (String model : config) {
            if (device.toLowerCase().contains(model)) {
                return true;
            }
        }
        return false;
    }

    private void setLevel(int level) {
        LEVEL = level;
    }

    private int getLevel() {
        return LEVEL;
    }

    /**
     * The level is clamped to the number of parts: "500|300" with level 5 gives "300". A level
     * below 1 indexes out of range, and parseParams' catch then keeps the old value.
     */
    private String parseLevelValue(int level, String value) {
        String[] par = value.split("\\|");

        if (level > par.length) {
            level = par.length;
        }

        return par[level - 1];
    }
}
