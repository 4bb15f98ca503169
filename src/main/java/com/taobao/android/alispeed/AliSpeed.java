/*
 * Decides per process whether the app runs its speed edition by combining a top-level override,
 * remote switches from OrangeConfig and AB-test variations from UTABTest. The results are kept in
 * the ali_speed preferences file. All state lives in static fields: init() loads it once per
 * process, while setSpeedEdition and the Orange listener write new values back, many of which take
 * effect in memory only when a later process runs init(). isSpeedEdition(Context, String) answers
 * per business, and updateUTAndTbrest pushes the chosen sub edition and data track into UT
 * analytics and tbrest reporting. Only the main process writes preferences; other processes read a
 * mirror file that the main process refreshes when it reads a key, and a context must be
 * registered through initContextIfNecessary before any of this reads real values.
 */
package com.taobao.android.alispeed;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.motu.tbrest.SendService;
import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.ut.abtest.Variation;
import com.alibaba.ut.abtest.VariationSet;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;
import com.ut.mini.UTAnalytics;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class AliSpeed {

    public static final String TAG = "AliSpeed";

    /**
     * 默认的舱位号
     */
    public static final String TAO_SUB_EDITION_DEFAULT = "";

    /**
     * 默认的速度版舱位号
     */
    public static final String TAO_SUB_EDITION_SPEED_DEFAULT = "speed_-1";

    /**
     * 速版灰度的速版舱位号
     */
    public static final String TAO_SUB_EDITION_SPEED_GRAY = "speed_-2";

    /**
     * 速版灰度的标准版舱位号
     */
    public static final String TAO_SUB_EDITION_STANDARD_GRAY = "standard_-2";

    public static final String ENABLE_SPEED_SWITCH = "isSpeedEnable";
    public static final boolean ENABLE_SPEED_SWITCH_DEFAULT = true;

    public static final String ENABLE_SPEED_OPEN = "speedOpen";
    public static final boolean ENABLE_SPEED_OPEN_DEFAULT = false;

    public static final String ENABLE_SPEED_GRAY = "speedGray";
    public static final boolean ENABLE_SPEED_GRAY_DEFAULT = false;

    public static final String SPEED_OPEN_BLACKLIST = "speedBlackList";

    // sp ali_speed中的key和默认值
    // 速版开关key
    public static final String SP_SPEED_SWITCH_KEY = "ali_speed_switch_enable";

    // 存储speed_x desc描述的key
    public static final String SP_SPEED_DESC = "ali_speed_desc";

    // 存储最近一次获取的舱位号的key
    public static final String SP_SUB_EDITION_KEY = "ali_sub_edition";

    // 存储utdid，用于灰度分桶
    public static final String SP_SPEED_UTDID_KEY = "ali_speed_utdid";

    // 存储aliab datatrack的key
    public static final String SP_SPEED_DATA_TRACK = "ali_speed_data_track";

    // 存储abtest中的所有实验信息
    public static final String SP_SPEED_BIZ_MAP_KEY = "ali_speed_biz_map";

    // 存储速版一键开关
    public static final String SP_SPEED_OPEN_KEY = "ali_speed_open";

    // 速版开关黑名单key
    public static final String SP_SPEED_OPEN_BLACKLIST_KEY = "ali_speed_open_blacklist";

    // 速版灰度开关
    public static final String SP_SPEED_GRAY_KEY = "ali_speed_gray";

    // 速版顶层级开关
    public static final String SP_SPEED_TOP_LEVEL_KEY = "ali_speed_top_level";

    // 是否直接设置了配置
    public static final String SP_SPEED_CONFIG_SETTED = "ali_speed_config_setted";

    // 存储速版的名称，文件名
    public static final String SP_FILE_NAME = "ali_speed";
    // 其他进程的速版文件名，用于swtich同步
    public static final String SP_FILE_NAME_OTHER_PROCESS = "ali_speed_other_process";

    public static final String ORANGE_GROUP_NAME = "ali_speed";

    public static final String SWITCH_ON = ".abspeed_switcher_on";
    public static final String SWITCH_OFF = ".abspeed_switcher_off";

    public static final int TOP_LEVEL_SWITCH_ON    = 1;
    public static final int TOP_LEVEL_SWITCH_OFF   = 2;
    public static final int TOP_LEVEL_SWITCH_CANCEL = 3;
    /**
     * Holds TOP_LEVEL_SWITCH_ON, OFF or CANCEL. init() loads it from preferences, and a marker
     * file can override it; ON or OFF settles isSpeedEdition(Context, String) for every business
     * before any other switch is consulted.
     */
    public static int sSpeedTopLevelSwitch = TOP_LEVEL_SWITCH_CANCEL;

    /**
     * Loaded from preferences by init(), or replaced by the gray sub edition name when gray mode
     * applies; getSpeedDesc returns null for an empty value.
     */
    public static String sSpeedDesc;

    // AB试验相关
    public static final String UT_AB_CONST_MODULE_PREFIX = "androidmodule";
    public static final String UT_AB_CONST_DESC = "desc";
    public static final String UT_AB_CONST_SUB_EDITION = "subEdition";

    // 存储舱位号
    public static String sSubEdition;
    /**
     * sLatestSubEdition is the most recently received sub edition and is what gets persisted,
     * while sSubEdition is the one in effect for this process; they match only after init() or a
     * sync update in updateSpeedStatus.
     */
    public static String sLatestSubEdition;
    /**
     * Read from preferences once in init(); updateDataTrack persists a new value without touching
     * this field.
     */
    public static String sDataTrack;

    // 存储白名单舱位号列表
    public static Set<String> sWhiteList = null;

    // 速版开关与一键开启开关
    public static boolean sSpeedSwitchEnable = true;
    /**
     * sSpeedOpen turns the speed edition on for every business not on the blacklist; it is read
     * only in init(), and while true updateSpeedStatus and updateUTAndTbrest do nothing.
     */
    public static boolean sSpeedOpen = false;
    // 灰度开关
    public static boolean sSpeedGray = false;
    // 一键开关的黑名单
    public static String sBlackListString;
    /**
     * Built in init() by splitting sBlackListString on commas, so "a,b" gives {a, b}; stays null
     * when the stored string is empty.
     */
    public static Set<String> sOpenBlackList;

    // 初始化状态，避免多次进行
    public static final AtomicBoolean sInitState = new AtomicBoolean(false);

    // 主进程变量
    public static boolean sOpenByOrange = false;
    /**
     * Cached by isMainProcess after a successful lookup; while it stays empty the process is
     * treated as the main one.
     */
    public static String sProcessName = null;

    // ABTest配置
    public static String sComponent;
    /**
     * Maps a business name to whether it uses the speed edition; loaded from JSON in init() and
     * replaced in memory only by a sync call to updateSpeedStatus. setSpeedEdition does nothing
     * while sComponent above is null.
     */
    public static Map<String, Boolean> sBizSpeedMap;

    // 是否使用直接设置的配置
    public static boolean sSpeedForTesting = false;

    // 直接设置业务配置，onList优先于offList
    public static void updateSpeedConfigStatus(Context context, List<String> onList, List<String> offList) {
        // onList wins outright: when it has entries offList is ignored, so one call never mixes
        // true and false values.
        Map<String, Boolean> bizMap = new HashMap<String, Boolean>();
        if (onList != null && !onList.isEmpty()) {
            for (String biz : onList) {
                bizMap.put(biz, Boolean.TRUE);
            }
        } else if (offList != null && !offList.isEmpty()) {
            for (String biz : offList) {
                bizMap.put(biz, Boolean.FALSE);
            }
        }

        // The context must be registered first, otherwise the preference writes below are silently
        // skipped.
        initContextIfNecessary(context);
        // Persists the map with an empty sub edition and sync false; this returns early while
        // sSpeedOpen or sSpeedGray is set, and when the switch is disabled it clears bizMap
        // itself.
        updateSpeedStatus("", bizMap, false);
        // Checked after the call because updateSpeedStatus may have cleared bizMap: with empty
        // lists, or a disabled switch outside open and gray mode, the testing flag turns off and
        // isSpeedEdition(Context, String) goes back to the normal rules.
        sSpeedForTesting = !bizMap.isEmpty();
        putBoolean(SP_SPEED_CONFIG_SETTED, sSpeedForTesting);
    }

    /**
     * 设置舱位号
     */
    public synchronized static void setSpeedEdition(Context context) {
        // Returns early when the switch is off, when a testing config from updateSpeedConfigStatus
        // is active, or when no AB component name has been set.
        if (!sSpeedSwitchEnable) {
            return;
        }

        if (sSpeedForTesting) {
            return;
        }

        if (sComponent == null) {
            return;
        }

        try {
            Map<String, Boolean> bizMap = new HashMap<String, Boolean>();
            initContextIfNecessary(context);

            String moduleName = getUTABModuleName(context);
            // The module name is derived from the app version, so each version activates its own
            // experiment module.
            VariationSet vs = UTABTest.activate(sComponent, moduleName);

            String subEdition = "";
            for (Iterator<Variation> it = vs.iterator(); it.hasNext(); ) {
                Variation v = it.next();
                String bizName = v.getName();

                // The reserved names desc and subEdition are stored as strings; every other
                // variation name is treated as a business, and its boolean value, defaulting to
                // false, goes into bizMap.
                if (UT_AB_CONST_DESC.equals(bizName)) {
                    String desc = v.getValueAsString("");
                    putString(SP_SPEED_DESC, desc);
                } else if (UT_AB_CONST_SUB_EDITION.equals(bizName)) {
                    subEdition = v.getValueAsString("");
                    putString(SP_SUB_EDITION_KEY, subEdition);
                } else {
                    boolean isSpeedEdition = v.getValueAsBoolean(false);
                    bizMap.put(bizName, isSpeedEdition);
                }
            }

            // init() runs at most once per process, so this only loads stored state if nothing
            // else has; initOrange then registers the remote listener and refreshes
            // sSpeedSwitchEnable.
            init();
            initOrange();

            // 更新状态
            updateSpeedStatus(subEdition, bizMap, false);

            // The updateSpeedStatus call before this uses sync false, so the new sub edition and
            // map are only persisted; this call therefore reports the sub edition already in
            // effect for the process.
            updateUTAndTbrest(context);

            // 更新datatrack为最新
            String currentDataTrack = UTABTest.getAppActivateTrackId();
            // When variations were returned but no track id is available yet, the stored data
            // track is kept rather than blanked; with no variations, whatever id is returned is
            // stored, null becoming empty.
            if (vs.size() > 0 && TextUtils.isEmpty(currentDataTrack)) {
                return;
            }
            updateDataTrack(currentDataTrack);
        } catch (Throwable e) {
        }
    }

    /**
     * 更新速版是否开启。
     */
    public synchronized static void updateSpeedStatus(String target, Map<String, Boolean> bizMap, boolean sync) {
        // While one-click open or gray mode is active the sub edition is fixed by init(), so
        // incoming AB results are ignored entirely.
        if (sSpeedOpen || sSpeedGray) {
            return;
        }

        // A disabled switch forces an empty sub edition and clears the caller's map in place, so
        // the caller sees the cleared map too.
        if (!sSpeedSwitchEnable) {
            target = "";
            if (bizMap != null) {
                bizMap.clear();
            }
        }

        if (bizMap != null) {
            // The map is rewritten only when it differs from the in-memory map; a null map stores
            // an empty string, which init() treats as no map.
            if (!bizMap.equals(sBizSpeedMap)) {
                putString(SP_SPEED_BIZ_MAP_KEY, JSON.toJSONString(bizMap));
            }
        } else {
            putString(SP_SPEED_BIZ_MAP_KEY, "");
        }

        // Nothing below runs when the target equals sLatestSubEdition, so a sync call with an
        // unchanged sub edition leaves sSubEdition and sBizSpeedMap as they were.
        if (!TextUtils.equals(target, sLatestSubEdition)) {
            sLatestSubEdition = target;
            putString(SP_SUB_EDITION_KEY, sLatestSubEdition);
            // With sync the new values take effect now; for example, a target of speed_-1 sets
            // sOpenByOrange, making every non-blacklisted business a speed edition. Without sync
            // they wait for init() in the next process.
            if (sync) {
                sSubEdition = sLatestSubEdition;
                sBizSpeedMap = bizMap;
                sOpenByOrange = TextUtils.equals(target, TAO_SUB_EDITION_SPEED_DEFAULT);
                updateUTAndTbrest(sGlobalContextRef.get());
            }
        }
    }

    /**
     * Falls back to 0.0.0 when the package is not found, which gives module name
     * androidmodule0_0_0.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "0.0.0";
        }
    }

    /**
     * 获取ABTest的module名称
     */
    public static String getUTABModuleName(Context context) {
        String versionName = getVersionName(context);
        // Dots become underscores, so version 10.2.0 yields androidmodule10_2_0.
        versionName = versionName.replace('.', '_');
        return String.format("%s%s", UT_AB_CONST_MODULE_PREFIX, versionName);
    }

    // 是否属于速版经典版互相切换
    public static String getAliabFlag(Context context) {
        // Returns null when the switch is off or one-click open is active; otherwise loads stored
        // state if not yet loaded and returns the data track read at init.
        if (!sSpeedSwitchEnable) {
            return null;
        } else if (sSpeedOpen) {
            return null;
        } else {
            init(context);
            return sDataTrack;
        }
    }

    public static void updateDataTrack(String dataTrack) {
        if (dataTrack == null) {
            dataTrack = ""; // datatrack需要为非空，否则无法更新
        }
        // Compared against the value loaded at init, not the last one written, and sDataTrack is
        // not updated, so the in-memory track changes only after a new process runs init().
        if (!dataTrack.equals(sDataTrack)) {
            putString(SP_SPEED_DATA_TRACK, dataTrack);
        }
    }

    /**
     * Keeps the first non-empty utdid for good, so the gray bucket chosen by inGreyOpenBucket
     * stays stable for the device even if a different utdid is passed later.
     */
    public static void updateSpeedUtdid(String utdid) {
        // 只有一次赋值生效。
        if (TextUtils.isEmpty(getString(SP_SPEED_UTDID_KEY, ""))) {
            putString(SP_SPEED_UTDID_KEY, utdid);
        }
    }

    public static void updateTopLevelStatus(Context context, int topLevel) {
        // Stored as a string and parsed in init(), so a change applies from the next process
        // start; the context argument is not used.
        putString(SP_SPEED_TOP_LEVEL_KEY, String.valueOf(topLevel));
    }

    public static String getSpeedDesc(Context context) {
        init(context);
        getCurrentSpeedStatus();
        // Returns null when the switch is off or the description is empty; in gray mode the
        // description is the gray sub edition name set by init().
        if (!sSpeedSwitchEnable) {
            return null;
        }

        String desc = null;
        if (!TextUtils.isEmpty(sSpeedDesc)) {
            desc = sSpeedDesc;
        }
        return desc;
    }

    public static String getSubEdition() {
        return sSubEdition;
    }

    public static void initContextIfNecessary(Context context) {
        // The first non-null context wins and is never replaced; a null context leaves the
        // reference unset.
        if (sGlobalContextRef.get() != null) {
            return;
        }

        // Anything other than an Application is swapped for its application context, so the stored
        // reference does not hold on to an Activity or Service.
        if (!(context instanceof Application) && context != null) {
            context = context.getApplicationContext();
        }
        sGlobalContextRef.compareAndSet(null, context);
    }

    public static void init(Context context) {
        try {
            // Registers the context before init() reads preferences; any failure, such as a stored
            // top-level value that is not an integer, is swallowed here.
            initContextIfNecessary(context);
            init();
        } catch (Throwable e) {

        }
    }

    /**
     * The remainder of hashCode by 100 lies in -99..99 and abs maps it to 0..99, so values below
     * 50 take half the range: hashCode 1234 gives 34 and is in, -175 gives 75 and is out.
     */
    public static boolean inGreyOpenBucket() {
        String utdid = getString(SP_SPEED_UTDID_KEY, "");
        // Without a stored utdid the device is never in the open bucket.
        if (TextUtils.isEmpty(utdid)) {
            return false;
        }
        // 按utdid哈希取一半用户
        return (Math.abs(utdid.hashCode() % 100) < 50);
    }

    public static void initOrange() {
        // Only the main process listens to Orange, in line with the rule that only it writes
        // preferences.
        if (!isMainProcess(sGlobalContextRef.get())) {
            return;
        }

        try {
            // The null check registers the listener once per process; later calls do nothing.
            if (sOrangeListener == null) {
                sOrangeListener = new OConfigListener() {
                    @Override
                    public void onConfigUpdate(String s, Map<String, String> map) {
                        // Reads the whole group again rather than using the map argument; a
                        // missing group or key falls back to each switch's default.
                        Map<String, String> configs = OrangeConfig.getInstance().getConfigs(s);
                        // 需要同步到操作统计等所有地方
                        String isSpeedEnable = configs == null ? "" : configs.get(ENABLE_SPEED_SWITCH);
                        boolean enable_speed_switch;
                        if (TextUtils.isEmpty(isSpeedEnable)) {
                            enable_speed_switch = ENABLE_SPEED_SWITCH_DEFAULT;
                        } else {
                            // parseBoolean is true only for "true" in any letter case, so any
                            // other non-empty text disables the switch.
                            enable_speed_switch = Boolean.parseBoolean(isSpeedEnable);
                        }

                        // Only this switch changes memory at once. When it turns off,
                        // updateSpeedStatus forces an empty target, which differs from a non-empty
                        // sLatestSubEdition, so the sync branch empties sSubEdition and clears
                        // sOpenByOrange; when it turns on, the target equals sLatestSubEdition and
                        // nothing more changes until restart.
                        if (sSpeedSwitchEnable != enable_speed_switch) {
                            putBoolean(SP_SPEED_SWITCH_KEY, enable_speed_switch);
                            sSpeedSwitchEnable = enable_speed_switch;

                            // 同步更新舱位号
                            updateSpeedStatus(sLatestSubEdition, sBizSpeedMap, true);
                        }

                        String speedOpen = configs == null ? "" : configs.get(ENABLE_SPEED_OPEN);
                        boolean speed_open;
                        if (TextUtils.isEmpty(speedOpen)) {
                            speed_open = ENABLE_SPEED_OPEN_DEFAULT;
                        } else {
                            speed_open = Boolean.parseBoolean(speedOpen);
                        }

                        // The open flag, like the gray flag and blacklist below, is only persisted
                        // when it differs from memory; init() applies it in the next process.
                        if (sSpeedOpen != speed_open) {
                            putBoolean(SP_SPEED_OPEN_KEY, speed_open);
                        }

                        // 更新灰度开关
                        String speedGray = configs == null ? "" : configs.get(ENABLE_SPEED_GRAY);
                        boolean speed_gray;
                        if (TextUtils.isEmpty(speedGray)) {
                            speed_gray = ENABLE_SPEED_GRAY_DEFAULT;
                        } else {
                            speed_gray = Boolean.valueOf(speedGray);
                        }
                        if (sSpeedGray != speed_gray) {
                            putBoolean(SP_SPEED_GRAY_KEY, speed_gray);
                        }

                        // 更新黑名单
                        String blackList = (configs == null ? "" : configs.get(SPEED_OPEN_BLACKLIST));
                        // A missing key yields null, and putString with null removes the stored
                        // entry, which init() then reads as an empty blacklist.
                        if (!TextUtils.equals(blackList, sBlackListString)) {
                            putString(SP_SPEED_OPEN_BLACKLIST_KEY, blackList);
                        }
                    }
                };

                OrangeConfig.getInstance().registerListener(new String[]{ORANGE_GROUP_NAME}, sOrangeListener, true);

                // After registering, the current group is read once so sSpeedSwitchEnable reflects
                // Orange immediately; unlike the listener, this read does not persist the value.
                Map<String, String> configs = OrangeConfig.getInstance().getConfigs(ORANGE_GROUP_NAME);
                String isSpeedEnable = configs == null ? "" : configs.get(ENABLE_SPEED_SWITCH);

                sSpeedSwitchEnable = TextUtils.isEmpty(isSpeedEnable) ? ENABLE_SPEED_SWITCH_DEFAULT : Boolean.parseBoolean(
                        isSpeedEnable);
            }
        } catch (Throwable e) {
        }
    }

    public static void init() {
        // Runs once per process; the flag flips before any read, so calling this before a context
        // is registered leaves every field at its default for the life of the process.
        if (sInitState.compareAndSet(false, true)) {
            sDataTrack = getString(SP_SPEED_DATA_TRACK, "");
            sSpeedDesc = getString(SP_SPEED_DESC, "");
            // The stored value must be an integer string, otherwise parseInt throws out of init();
            // the ON marker file is checked first, so it wins when both marker files exist.
            sSpeedTopLevelSwitch = Integer.parseInt(getString(SP_SPEED_TOP_LEVEL_KEY, String.valueOf(TOP_LEVEL_SWITCH_CANCEL)));
            if (new File("/data/local/tmp/", SWITCH_ON).exists()) {
                sSpeedTopLevelSwitch = TOP_LEVEL_SWITCH_ON;
            } else if (new File("/data/local/tmp/", SWITCH_OFF).exists()) {
                sSpeedTopLevelSwitch = TOP_LEVEL_SWITCH_OFF;
            }

            // The testing flag is restored before any early return below.
            sSpeedForTesting = getBoolean(SP_SPEED_CONFIG_SETTED, false);

            // A top-level ON or OFF returns here, skipping the switch, blacklist, open, gray and
            // biz map loads, so those fields keep their initial values.
            if (sSpeedTopLevelSwitch == TOP_LEVEL_SWITCH_ON) {
                sSubEdition = TAO_SUB_EDITION_SPEED_DEFAULT;
                return;
            } else if (sSpeedTopLevelSwitch == TOP_LEVEL_SWITCH_OFF) {
                sSubEdition = TAO_SUB_EDITION_DEFAULT;
                return;
            }

            sSpeedSwitchEnable = getBoolean(SP_SPEED_SWITCH_KEY, ENABLE_SPEED_SWITCH_DEFAULT);
            // A disabled switch means the standard edition with an empty sub edition, and the
            // blacklist, open and gray flags are not loaded.
            if (!sSpeedSwitchEnable) {
                sSubEdition = TAO_SUB_EDITION_DEFAULT;
                return;
            }

            sBlackListString = getString(SP_SPEED_OPEN_BLACKLIST_KEY, "");
            if (!TextUtils.isEmpty(sBlackListString)) {
                sOpenBlackList = new HashSet<String>(Arrays.asList(sBlackListString.split(",")));
            }

            sSpeedOpen = getBoolean(SP_SPEED_OPEN_KEY, ENABLE_SPEED_OPEN_DEFAULT);
            // One-click open makes every non-blacklisted business a speed edition through
            // sOpenByOrange; sSubEdition is not assigned on this path.
            if (sSpeedOpen) {
                // 判断为true
                sOpenByOrange = true;
                return;
            }

            // 灰度开启时按utdid分桶
            sSpeedGray = getBoolean(SP_SPEED_GRAY_KEY, ENABLE_SPEED_GRAY_DEFAULT);
            // Gray mode splits devices by the stored utdid: the open half gets speed_-2 and
            // sOpenByOrange, the rest standard_-2, and the description is set to the same name so
            // getSpeedDesc reports the bucket.
            if (sSpeedGray) {
                // 在灰度范围内使用速版灰度舱位号，否则使用标准版灰度舱位号
                sOpenByOrange = (inGreyOpenBucket());
                if (sOpenByOrange) {
                    sSubEdition = TAO_SUB_EDITION_SPEED_GRAY;
                    sSpeedDesc = TAO_SUB_EDITION_SPEED_GRAY;
                } else {
                    sSubEdition = TAO_SUB_EDITION_STANDARD_GRAY;
                    sSpeedDesc = TAO_SUB_EDITION_STANDARD_GRAY;
                }
                return;
            }

            // 从存储中获取最近一次的舱位号
            sLatestSubEdition = getString(SP_SUB_EDITION_KEY, "");
            // Without any override the last persisted sub edition and business map take effect; an
            // empty or unparsable JSON leaves sBizSpeedMap null.
            sSubEdition = sLatestSubEdition;
            try {
                String bizMapJson = getString(SP_SPEED_BIZ_MAP_KEY, "");
                if (TextUtils.isEmpty(bizMapJson)) {
                    return;
                }

                sBizSpeedMap = JSON.parseObject(bizMapJson, new TypeReference<Map<String, Boolean>>() {
                });
            } catch (Throwable e) {

            }
        }
    }

    public static boolean isMainProcess(Context context) {
        // The process name is looked up by pid and cached; if no running process matches, the name
        // stays empty, the lookup repeats on the next call, and the process counts as main.
        if (TextUtils.isEmpty(sProcessName)) {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            try {
                if (am != null) {
                    List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
                    if (processes != null) {
                        for (ActivityManager.RunningAppProcessInfo process : processes) {
                            if (process.pid == pid) {
                                sProcessName = process.processName;
                                break;
                            }
                        }
                    }
                }
            } catch (Throwable e) {

            }
        }
        // Main means the process name equals the package name, so a process named pkg:remote is
        // not main.
        return TextUtils.isEmpty(sProcessName) || TextUtils.equals(context.getPackageName(), sProcessName);
    }

    @SuppressLint("ApplySharedPref")
    public static void putString(String key, String value) {
        Context context = sGlobalContextRef.get();
        if (context == null) {
            return;
        }

        // Only the main process writes, and calls from other processes are silently dropped;
        // commit writes synchronously, so the value is on disk when this returns.
        if (isMainProcess(context)) {
            try {
                SharedPreferences sp = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(key, value);
                editor.commit();
            } catch (Throwable e) {

            }
        }
    }

    @SuppressLint("ApplySharedPref")
    public static String getString(String key, String defaultValue) {
        Context context = sGlobalContextRef.get();
        if (context == null) {
            return defaultValue;
        }

        try {
            // The main process reads the primary file and copies that value, or the default when
            // the key is absent, into the other-process file whenever the two differ, so the
            // mirror is refreshed only for keys the main process reads.
            if (isMainProcess(context)) {
                SharedPreferences sp = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
                String ret = sp.getString(key, defaultValue);

                SharedPreferences otherProcessSp = context.getSharedPreferences(SP_FILE_NAME_OTHER_PROCESS, Context.MODE_PRIVATE);
                String otherProcessRet = otherProcessSp.getString(key, defaultValue);
                // A null result, possible only with a null default and a missing key, is never
                // mirrored.
                if (ret != null && !ret.equals(otherProcessRet)) {
                    SharedPreferences.Editor editor = otherProcessSp.edit();
                    editor.putString(key, ret);
                    editor.commit();
                }
                return ret;
            } else {
                // Other processes see only the mirror, so a key the main process has not read
                // since it changed returns the default or an older value.
                SharedPreferences sp = context.getSharedPreferences(SP_FILE_NAME_OTHER_PROCESS, Context.MODE_PRIVATE);
                return sp.getString(key, defaultValue);
            }
        } catch (Throwable e) {

        }

        return defaultValue;
    }

    @SuppressLint("ApplySharedPref")
    public static void putBoolean(String key, boolean value) {
        Context context = sGlobalContextRef.get();
        if (context == null) {
            return;
        }

        // Same main-process-only rule as putString.
        if (isMainProcess(context)) {
            try {
                SharedPreferences sp = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean(key, value);
                editor.commit();
            } catch (Throwable e) {

            }
        }
    }

    @SuppressLint("ApplySharedPref")
    public static boolean getBoolean(String key, boolean defaultValue) {
        Context context = sGlobalContextRef.get();
        if (context == null) {
            return defaultValue;
        }

        try {
            // Mirrors booleans the same way getString mirrors strings: the primary value, or the
            // default when absent, is copied whenever it differs from the mirror.
            if (isMainProcess(context)) {
                SharedPreferences sp = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
                boolean ret = sp.getBoolean(key, defaultValue);

                SharedPreferences otherProcessSp = context.getSharedPreferences(SP_FILE_NAME_OTHER_PROCESS, Context.MODE_PRIVATE);
                boolean otherProcessRet = otherProcessSp.getBoolean(key, defaultValue);
                if (ret != otherProcessRet) {
                    SharedPreferences.Editor editor = otherProcessSp.edit();
                    editor.putBoolean(key, ret);
                    editor.commit();
                }
                return ret;
            } else {
                SharedPreferences sp = context.getSharedPreferences(SP_FILE_NAME_OTHER_PROCESS, Context.MODE_PRIVATE);
                return sp.getBoolean(key, defaultValue);
            }
        } catch (Throwable e) {

        }

        return defaultValue;
    }


    /**
     * Set once by initOrange; a non-null value marks that the listener is registered.
     */
    public static OConfigListener sOrangeListener;
    /**
     * Application context shared by every preference helper; stays null until
     * initContextIfNecessary receives a non-null context.
     */
    public static final AtomicReference<Context> sGlobalContextRef = new AtomicReference<Context>(null);


    public static void updateUTAndTbrest(Context context) {
        // Does nothing when the switch is off or one-click open is active, leaving whatever values
        // UT and tbrest already hold.
        if (!sSpeedSwitchEnable) {
            //not support
            return;
        }
        if (sSpeedOpen) {
            // 走速版一键开启，不需要该判断。
            return;
        }

        init(context);

        // An empty sub edition removes the x-v-s global property instead of sending an empty
        // value.
        if (!TextUtils.isEmpty(sSubEdition)) {
            UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty("x-v-s", sSubEdition);
        } else {
            UTAnalytics.getInstance().getDefaultTracker().removeGlobalProperty("x-v-s");
        }

        // aliab is always assigned a non-null string, either the data track or empty.
        if (!TextUtils.isEmpty(sDataTrack)) {
            SendService.getInstance().aliab = sDataTrack;
        } else {
            SendService.getInstance().aliab = "";
        }
    }

    public static boolean isSpeedEdition(String edition) {
        // An explicit map entry wins; otherwise the edition counts as speed only if a whitelist is
        // set and contains it.
        if (sBizSpeedMap != null && sBizSpeedMap.containsKey(edition)) {
            return sBizSpeedMap.get(edition);
        }

        // 处理白名单
        return sWhiteList == null ? false : sWhiteList.contains(edition);
    }

    public static boolean isSpeedEditionForConfig(String edition) {
        // With a testing map, a listed business returns its value and an unlisted one is speed
        // only when the map holds no true value: an offList of {a} gives a=false, b=true, while an
        // onList of {a} gives b=false. No map means false.
        if (sBizSpeedMap != null) {
            if (sBizSpeedMap.containsKey(edition)) {
                return sBizSpeedMap.get(edition);
            } else {
                return !sBizSpeedMap.containsValue(Boolean.TRUE);
            }
        }
        return false;
    }

    public static boolean isSpeedEdition(Context context, String edition) {
        // Checks run in fixed precedence: top-level switch, testing config, main switch,
        // blacklist, open or gray bucket, then the per-business map.
        init(context);
        if (sSpeedTopLevelSwitch == TOP_LEVEL_SWITCH_ON) {
            return true;
        } else if (sSpeedTopLevelSwitch == TOP_LEVEL_SWITCH_OFF) {
            return false;
        }

        // A testing config bypasses the main switch and the blacklist.
        if (sSpeedForTesting) {
            return isSpeedEditionForConfig(edition);
        }
        if (!sSpeedSwitchEnable) {
            return false;
        }

        if (sOpenBlackList != null && sOpenBlackList.contains(edition)) {
            //is blackList
            return false;
        }

        // Set by one-click open, by the open gray bucket, or when a sync update sets sub edition
        // speed_-1.
        if (sOpenByOrange) {
            return true;
        }
        return isSpeedEdition(edition);
    }

    public static String getCurrentSpeedStatus() {
        StringBuilder sb = new StringBuilder();
        // Builds a one-line status; the top-level cases omit the other switches but still append
        // the business list.
        if (sSpeedTopLevelSwitch == TOP_LEVEL_SWITCH_ON) {
            sb.append("topLevel=on");
        } else if (sSpeedTopLevelSwitch == TOP_LEVEL_SWITCH_OFF) {
            sb.append("topLevel=off");
        } else {
            sb.append("当前桶号:");
            sb.append(sSubEdition);
            sb.append(", speedSwitch=");
            sb.append(sSpeedSwitchEnable);
            sb.append(", speedOpen=");
            sb.append(sSpeedOpen);
            sb.append(", speedGray=");
            // Gray is reported true only when this device is also in the open gray bucket.
            sb.append((sSpeedGray && sOpenByOrange) ? "true" : "false");
            if (sBlackListString != null && !sBlackListString.isEmpty()) {
                sb.append(", blackList=");
                sb.append(sBlackListString);
            }
        }

        // Only businesses mapped to true are listed, each followed by a bar, for example ",
        // bizIds=a|b|".
        if (sBizSpeedMap != null && !sBizSpeedMap.isEmpty()) {
            sb.append(", bizIds=");
            Set<String> keys = sBizSpeedMap.keySet();
            for (String key : keys) {
                Boolean value = sBizSpeedMap.get(key);
                if (value == null || !value) {
                    continue;
                }
                sb.append(key);
                sb.append("|");
            }
        }
        return sb.toString();
    }
}
