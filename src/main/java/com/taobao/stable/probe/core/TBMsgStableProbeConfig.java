/*
 * Central switchboard for the message stable probe and its DAI add-on. Remote values are read from
 * the Orange namespace tb_message_stable_probe on each call, apart from the DAI link sizes, which
 * are parsed once into daiMap and then reused. Local node and element switches live in SwitchPrefs
 * and are mirrored into public static booleans: initStableProbeConfig fills them from storage, and
 * each setter updates its field before persisting, with the log switch also pushed into
 * ProbeManager. Callers should run initStableProbeConfig before reading the static fields, because
 * until then they hold Java's false rather than the stored defaults of true.
 */
package com.taobao.stable.probe.core;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.OrangeConfig;

import shared.runtime.probe.stable.prefs.SwitchPrefs;

import link.log.LinkLog;

import probe.dispatch.ProbeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TBMsgStableProbeConfig {
    public static final String TAG = "TBMsgBubbleStableProbeConfig";
    /**
     * 适配稳定性探针--begin
     */
    public static final String ORANGE_MSG_SP_NAMESPACE = "tb_message_stable_probe";
    /**
     * 稳定性探针总开关
     */
    public static final String ORANGE_MSG_SP_SWITCH = "stable_probe_switch_v2";
    /**
     * 抛异常的总开关
     */
    public static final String ORANGE_MSG_SP_EXCEPTION_SWITCH = "exception_switch";
    /**
     * tlog 日志打印总开关
     */
    public static final String ORANGE_MSG_SP_TLOG_SWITCH = "tlog_switch";
    /**
     * sls 开关
     */
    public static final String ORANGE_MSG_SP_SLS_SWITCH = "sls_switch";
    /**
     * 根据策略生成树的频率
     */
    public static final String ORANGE_MSG_SP_CREATE_NODE_PERIOD_TIME = "create_node_period_time";
    /**
     * 适配DAI+--begin
     */
    public static String DAI_DEFAULT_DATA = "{\"Message_Flow.messageFlowBubbles\":10,\"Message_Flow.messageFlow\":10,\"Message_Flow\":50}";
    public static String ORANGE_MSG_PHENIX_SWITCH = "phenix_switch";
    public static final String ORANGE_MSG_DAI_MONITOR_SWITCH = "dai_monitor_switch_v2";
    public static final String ORANGE_MSG_DAI_SAMPLING = "dai_sampling";
    /**
     * Holds a JSON object mapping appKey strings to integer link sizes; getDAILinkSize passes
     * DAI_DEFAULT_DATA as its default, under which "Message_Flow" maps to 50.
     */
    public static final String ORANGE_MSG_DAI_LINK_SIZE = "dai_link_size";
    public static final String ORANGE_MSG_DAI_LEARNING_MODEL_SWITCH = "dai_learning_model_switch";
    public static final String ORANGE_MSG_DAI_SWITCH = "dai_switch_v2";
    /**
     * 适配DAI+--end
     */
    /**
     * 分析元素用例的间隔时间
     */
    public static final String ORANGE_MSG_SP_SAME_CASE_INTERVAL_TIME = "same_case_interval_time";
    /**
     * 元素检测存在性的间隔时间
     */
    public static final String ORANGE_MSG_SP_CHECK_ELEMENT_INTERVAL_TIME = "check_element_interval_time";
    /**
     * 节点执行修复任务周期间隔时间
     */
    public static final String ORANGE_MSG_SP_RECORD_ELEMENT_PERIOD_TIME = "record_element_period_time";
    /**
     * 消息稳定性analyzer视图开关
     */
    public static final String ORANGE_MSG_SP_ANALYZER_VIEW_SWITCH = "analyzer_view_switch";
    /**
     * 全埋点id过滤
     */
    public static final String ORANGE_MSG_SP_UTDID_FULL = "utdid_full";
    /**
     * Reads the phenix switch key, and matches "1" case-sensitively.
     */
    public static boolean PhenixLifeCycleDegrade() {
        // Unlike the other switch getters this has no try/catch, so an exception from OrangeConfig
        // reaches the caller; only the exact text "1" enables it, so "01" or " 1" stays off.
        String s = OrangeConfig.getInstance().getConfig(ORANGE_MSG_SP_NAMESPACE, ORANGE_MSG_PHENIX_SWITCH, "0");
        return TextUtils.equals("1", s);
    }
   


    /**
     * 开关存储键
     */
    public static String SP_CONFIG_LOG_SWITCH = "sp_config_log_switch";
    /**
     * Each SP_CONFIG_* string is a SwitchPrefs key paired with one static boolean below and one
     * is/set method pair; renaming a key makes its getter return the default again, since the
     * value stored under the old name is no longer read.
     */
    public static String SP_CONFIG_CREATE_NODE_SWITCH = "sp_config_create_node_switch";
    public static String SP_CONFIG_CREATE_ROOTNODE_SWITCH = "sp_config_create_rootnode_switch";
    public static String SP_CONFIG_CREATE_BRANCHNODE_SWITCH = "sp_config_create_branchnode_switch";
    public static String SP_CONFIG_CREATE_LEAFNODE_SWITCH = "sp_config_create_leafnode_switch";
    public static String SP_CONFIG_RECORD_ELEMENT_SWITCH = "sp_config_record_element_switch";
    public static String SP_CONFIG_RECORD_ROOTELEMENT_SWITCH = "sp_config_record_rootelement_switch";
    public static String SP_CONFIG_RECORD_BRANCHLEMENT_SWITCH = "sp_config_record_branchlement_switch";
    public static String SP_CONFIG_RECORD_LEAFELEMENT_SWITCH = "sp_config_record_leafelement_switch";
    
    //日志开关
    public static boolean logSwitch;
    //节点生成详细流程
    public static boolean recordElementSwitch;
    /**
     * Cached copies of the stored switches, refreshed by initStableProbeConfig or the matching
     * setter; the is* getters read storage and do not update them.
     */
    public static boolean recordRootElementSwitch;
    public static boolean recordBranchElementSwitch;
    public static boolean recordLeafElementSwitch;
    //元素同步节点
    public static boolean createNodeSwitch;
    /**
     * Same caching rule as the record switches; all four default to true in storage but read false
     * before initialization.
     */
    public static boolean createRootNodeSwitch;
    public static boolean createBranchNodeSwitch;
    public static boolean createLeafNodeSwitch;
    
    /**
     * 适配DAI+--begin
     */
    public static final String DEMO_APP_KEY = "YOUR_APP_KEY";
    /**
     * Both constants hold the same text; getAppkeyFilter and getUtdidFull append them to their
     * parsed lists.
     */
    public static final String DEMO_UTDID = "YOUR_APP_KEY";

    /**
     * dai各节点埋点 ，appKey 映射长度
     */
    public static Map<String, Integer> daiMap;
    /**
     * Returns the configured link size for appKey, or 0 when the key is absent, the JSON cannot be
     * read, or any step throws. The map is parsed on the first successful read and kept in daiMap,
     * so later Orange updates to dai_link_size are not picked up in this process. With the default
     * data, "Message_Flow.messageFlow" gives 10 and "Other" gives 0.
     */
    public static int getDAILinkSize(String appKey) {
        int result = 0;
        try {
            // Parsing is retried on each call while daiMap is still null, for example after an
            // empty value or a failed parse.
            if (daiMap == null) {
                String s = OrangeConfig.getInstance().getConfig(ORANGE_MSG_SP_NAMESPACE, ORANGE_MSG_DAI_LINK_SIZE, DAI_DEFAULT_DATA);
                if (!TextUtils.isEmpty(s)) {
                    // Any parse or cast error is caught below and the result stays 0.
                    daiMap = (Map<String, Integer>) JSON.parseObject(s, HashMap.class);
                }
            }
            // A JSON value that is not an Integer fails on unboxing here with an exception,
            // which is caught below.
            if (daiMap != null && daiMap.containsKey(appKey)) {
                result = daiMap.get(appKey);
            }
        } catch (Exception e) {
            LinkLog.logLink(TAG + " getDAIPatchSize : " + e.getMessage());
        }
        return result;
    }

    /**
     * dai 采样百分比
     */
    public static int getDAISampling() {
        // Only NumberFormatException is caught, so a non-numeric or null value gives 10, while an
        // exception thrown by OrangeConfig itself propagates.
        int result = 10;
        try {
            String s = OrangeConfig.getInstance().getConfig(ORANGE_MSG_SP_NAMESPACE, ORANGE_MSG_DAI_SAMPLING, "10");
            result = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            LinkLog.logLink(TAG + " getDAISampling : " + e.getMessage());
        }
        return result;
    }
    
    /**
     * 是否打开DAI 监控
     */
    public static boolean isMonitorDAI() {
        try {
            String s = OrangeConfig.getInstance().getConfig(ORANGE_MSG_SP_NAMESPACE, ORANGE_MSG_DAI_MONITOR_SWITCH, "0");
            // equalsIgnoreCase against the literal "1" returns false for null, so any value other
            // than "1" leaves monitoring off; the DAI and probe switches below follow the same
            // rule.
            return "1".equalsIgnoreCase(s);
        } catch (Exception e) {
            LinkLog.logLink(TAG + " isMonitorDAI : " + e.getMessage());
        }
        return false;
    }

    /**
     * 是否打开DAI 学习模型
     */
    public static boolean isOpenDAILearningModel() {
        try {
            String s = OrangeConfig.getInstance().getConfig(ORANGE_MSG_SP_NAMESPACE, ORANGE_MSG_DAI_LEARNING_MODEL_SWITCH, "0");
            return "1".equalsIgnoreCase(s);
        } catch (Exception e) {
            LinkLog.logLink(TAG + " isMonitorDAI : " + e.getMessage());
        }
        return false;
    }

    /**
     * 打开DAI
     */
    public static boolean isOpenDAI() {
        try {
            String s = OrangeConfig.getInstance().getConfig(ORANGE_MSG_SP_NAMESPACE, ORANGE_MSG_DAI_SWITCH, "0");
            return "1".equalsIgnoreCase(s);
        } catch (Exception e) {
            LinkLog.logLink(TAG + " isOpenDAI : " + e.getMessage());
        }
        return false;
    }
    
    /**
     * 适配DAI+--end
     * 适配稳定性探针--begin
     */

    /**
     *        总开关
     */
    public static boolean isOpenStableProbe() {
        try {
            String s = OrangeConfig.getInstance().getConfig(ORANGE_MSG_SP_NAMESPACE, ORANGE_MSG_SP_SWITCH, "0");
            // Gate for the whole probe; its failure log carries only the exception message,
            // without TAG.
            return "1".equalsIgnoreCase(s);
        } catch (Exception e) {
            LinkLog.logLink(e.getMessage());
        }
        return false;
    }

    /**
     * 初始化 稳定性探针 配置
     */
    public static void initStableProbeConfig() {
        // The log switch is read first and forwarded to ProbeManager, so probe logging follows the
        // stored value before the remaining switches are cached.
        logSwitch = TBMsgStableProbeConfig.isLogSwitch();
        ProbeManager.getInstance().setLogEnabled(logSwitch);
        // The create and record switches are only cached here; this method does not pass them to
        // ProbeManager.
        createNodeSwitch = TBMsgStableProbeConfig.isCreateNodeSwitch();
        createRootNodeSwitch = TBMsgStableProbeConfig.isCreateRootNodeSwitch();
        createBranchNodeSwitch = TBMsgStableProbeConfig.isCreateBranchNodeSwitch();
        createLeafNodeSwitch = TBMsgStableProbeConfig.isCreateLeafNodeSwitch();
        recordElementSwitch = TBMsgStableProbeConfig.isRecordElementSwitch();
        recordRootElementSwitch = TBMsgStableProbeConfig.isRecordRootElementSwitch();
        recordBranchElementSwitch = TBMsgStableProbeConfig.isRecordBranchElementSwitch();
        recordLeafElementSwitch = TBMsgStableProbeConfig.isRecordLeafElementSwitch();
        
    }
    
    /**
     * 是否打开了异常抛出，默认为否
     */
    public static boolean isOpenException() {
        // Default "0" keeps the switch off; like the other Orange switches it is read on every
        // call and not cached.
        try {
            String s = OrangeConfig.getInstance().getConfig(ORANGE_MSG_SP_NAMESPACE, ORANGE_MSG_SP_EXCEPTION_SWITCH, "0");
            return "1".equalsIgnoreCase(s);
        } catch (Exception e) {
            LinkLog.logLink(TAG + " isOpenException : " + e.getMessage());
        }
        return false;
    }

    /**
     * 是否打开了TLog，默认为否
     */
    public static boolean isOpenTLog() {
        try {
            String s = OrangeConfig.getInstance().getConfig(ORANGE_MSG_SP_NAMESPACE, ORANGE_MSG_SP_TLOG_SWITCH, "0");
            return "1".equalsIgnoreCase(s);
        } catch (Exception e) {
            LinkLog.logLink(TAG + " isOpenTLog : " + e.getMessage());
        }
        return false;
    }
    
    /**
     * 是否打开了SLS，默认为否
     */
    public static boolean isOpenSLS() {
        try {
            String s = OrangeConfig.getInstance().getConfig(ORANGE_MSG_SP_NAMESPACE, ORANGE_MSG_SP_SLS_SWITCH, "0");
            return "1".equalsIgnoreCase(s);
        } catch (Exception e) {
            LinkLog.logLink(TAG + " isOpenSLS : " + e.getMessage());
        }
        return false;
    }

    /**
     * 是否开启analyzerView开关
     * 默认关闭
     */
    public static boolean isOpenAnalyzerView() {
        try {
            String s = OrangeConfig.getInstance().getConfig(ORANGE_MSG_SP_NAMESPACE, ORANGE_MSG_SP_ANALYZER_VIEW_SWITCH, "0");
            return "1".equalsIgnoreCase(s);
        } catch (Exception e) {
            LinkLog.logLink(TAG + " isOpenAnalyzerView : " + e.getMessage());
        }
        return false;
    }

    /**
     * 日志开关 默认关闭
     */
    public static boolean isLogSwitch() {
        // Reads storage directly on each call and leaves the logSwitch field untouched.
        return SwitchPrefs.getBoolean(SP_CONFIG_LOG_SWITCH, false);
    }
    
    /**
     * 开关管控
     */
    public static void setLogSwitch(boolean switchValue) {
        // The cache is updated and ProbeManager told before the value is persisted, so in-process
        // readers see the new value before it is stored.
        TBMsgStableProbeConfig.logSwitch = switchValue;
        ProbeManager.getInstance().setLogEnabled(logSwitch);
        SwitchPrefs.putBoolean(SP_CONFIG_LOG_SWITCH, switchValue);
    }

    
    /**
     * 节点生成详细流程 默认开启
     */
    public static boolean isRecordElementSwitch() {
        // Defaults to true, so on a fresh install this getter reports on while recordElementSwitch
        // stays false until initStableProbeConfig runs.
        return SwitchPrefs.getBoolean(SP_CONFIG_RECORD_ELEMENT_SWITCH, true);
    }
    
    /**
     * Setters write the cached field first and then SwitchPrefs; unlike setLogSwitch they do not
     * notify ProbeManager, so consumers see the change only through the static field.
     */
    public static void setRecordElementSwitch(boolean switchValue) {
        TBMsgStableProbeConfig.recordElementSwitch = switchValue;
        SwitchPrefs.putBoolean(SP_CONFIG_RECORD_ELEMENT_SWITCH, switchValue);
    }

    public static boolean isRecordRootElementSwitch() {
        return SwitchPrefs.getBoolean(SP_CONFIG_RECORD_ROOTELEMENT_SWITCH, true);
    }

    public static void setRecordRootElementSwitch(boolean switchValue) {
        TBMsgStableProbeConfig.recordRootElementSwitch = switchValue;
        SwitchPrefs.putBoolean(SP_CONFIG_RECORD_ROOTELEMENT_SWITCH, switchValue);
    }

    public static boolean isRecordBranchElementSwitch() {
        return SwitchPrefs.getBoolean(SP_CONFIG_RECORD_BRANCHLEMENT_SWITCH, true);
    }

    public static void setRecordBranchElementSwitch(boolean switchValue) {
        TBMsgStableProbeConfig.recordBranchElementSwitch = switchValue;
        SwitchPrefs.putBoolean(SP_CONFIG_RECORD_BRANCHLEMENT_SWITCH, switchValue);
    }

    public static boolean isRecordLeafElementSwitch() {
        return SwitchPrefs.getBoolean(SP_CONFIG_RECORD_LEAFELEMENT_SWITCH, true);
    }
    public static void setRecordLeafElementSwitch(boolean switchValue) {
        TBMsgStableProbeConfig.recordLeafElementSwitch = switchValue;
        SwitchPrefs.putBoolean(SP_CONFIG_RECORD_LEAFELEMENT_SWITCH, switchValue);
    }

    /**
     * 元素同步节点 默认开启
     */
    public static boolean isCreateNodeSwitch() {
        // The four create keys are independent, so turning this one off does not change the stored
        // root, branch or leaf values.
        return SwitchPrefs.getBoolean(SP_CONFIG_CREATE_NODE_SWITCH, true);
    }
    
    public static void setCreateNodeSwitch(boolean switchValue) {
        TBMsgStableProbeConfig.createNodeSwitch = switchValue;
        SwitchPrefs.putBoolean(SP_CONFIG_CREATE_NODE_SWITCH, switchValue);
    }

    /**
     * Same default-true storage rule as the other node and element getters.
     */
    public static boolean isCreateRootNodeSwitch() {
        return SwitchPrefs.getBoolean(SP_CONFIG_CREATE_ROOTNODE_SWITCH, true);
    }

    public static void setCreateRootNodeSwitch(boolean switchValue) {
        TBMsgStableProbeConfig.createRootNodeSwitch = switchValue;
        SwitchPrefs.putBoolean(SP_CONFIG_CREATE_ROOTNODE_SWITCH, switchValue);
    }

    public static boolean isCreateBranchNodeSwitch() {
        return SwitchPrefs.getBoolean(SP_CONFIG_CREATE_BRANCHNODE_SWITCH, true);
    }
    
    public static void setCreateBranchNodeSwitch(boolean switchValue) {
        TBMsgStableProbeConfig.createBranchNodeSwitch = switchValue;
        SwitchPrefs.putBoolean(SP_CONFIG_CREATE_BRANCHNODE_SWITCH, switchValue);
    }

    public static boolean isCreateLeafNodeSwitch() {
        return SwitchPrefs.getBoolean(SP_CONFIG_CREATE_LEAFNODE_SWITCH, true);
    }

    public static void setCreateLeafNodeSwitch(boolean switchValue) {
        TBMsgStableProbeConfig.createLeafNodeSwitch = switchValue;
        SwitchPrefs.putBoolean(SP_CONFIG_CREATE_LEAFNODE_SWITCH, switchValue);
    }

    /**
     * 获取根据执行策略树的频率
     */
    public static int getCreateNodePeriodTime() {
        // A non-numeric value yields 10, the same number as the Orange default string, so both
        // paths agree.
        int result = 10;
        try {
            String s = OrangeConfig.getInstance().getConfig(ORANGE_MSG_SP_NAMESPACE, ORANGE_MSG_SP_CREATE_NODE_PERIOD_TIME, "10");
            result = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            LinkLog.logLink(TAG + " getCreateNodePeriodTime : " + e.getMessage());
        }
        return result;
    }

    /**
     * 获取分析元素用例的间隔时间
     */
    public static int getSameCaseIntervalTime() {
        // Fallback equals the Orange default "3600000"; a value beyond int range such as
        // "9999999999" fails parseInt and also returns 3600000.
        int result = 3600000;
        try {
            String s = OrangeConfig.getInstance().getConfig(ORANGE_MSG_SP_NAMESPACE, ORANGE_MSG_SP_SAME_CASE_INTERVAL_TIME, "3600000");
            result = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            LinkLog.logLink(TAG + " getSameCaseIntervalTime : " + e.getMessage());
        }
        return result;
    }

    /**
     * 获取元素检测存在性的间隔时间
     */
    public static int getCheckElementIntervalTime() {
        // Same parsing and fallback rule as getSameCaseIntervalTime, read from
        // check_element_interval_time.
        int result = 3600000;
        try {
            String s = OrangeConfig.getInstance().getConfig(ORANGE_MSG_SP_NAMESPACE, ORANGE_MSG_SP_CHECK_ELEMENT_INTERVAL_TIME, "3600000");
            result = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            LinkLog.logLink(TAG + " getCheckElementIntervalTime : " + e.getMessage());
        }
        return result;
    }

    /**
     * 获取节点执行修复任务周期间隔时间
     */
    public static int getRecordElementPeriodTime() {
        // Fallback 10 matches the default string; only NumberFormatException is caught.
        int result = 10;
        try {
            String s = OrangeConfig.getInstance().getConfig(ORANGE_MSG_SP_NAMESPACE, ORANGE_MSG_SP_RECORD_ELEMENT_PERIOD_TIME, "10");
            result = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            LinkLog.logLink(TAG + " getRecordElementPeriodTime : " + e.getMessage());
        }
        return result;
    }

    /**
     * 消息稳定性探针 开启的appkey 或者 case 的过滤规则
     */
    public static final String ORANGE_MSG_SP_APPKEY_FILTER = "appkey_filter";
    /**
     * Appends DEMO_APP_KEY after parsing, so a blank value returns just that one entry and
     * ["a","b"] returns a, b and then it. If the JSON fails to parse, the exception skips the
     * append and an empty list comes back.
     */
    public static List<String> getAppkeyFilter() {
        List<String> result = new ArrayList<>();
        try {
            String s = OrangeConfig.getInstance().getConfig(ORANGE_MSG_SP_NAMESPACE, ORANGE_MSG_SP_APPKEY_FILTER, "");
            if (!TextUtils.isEmpty(s)) {
                result = JSON.parseArray(s, String.class);
            }
            // Runs on both the blank and parsed paths, and adds a second copy if the configured
            // list already contains the same text.
            result.add(DEMO_APP_KEY);
        } catch (Exception e) {
            LinkLog.logLink(TAG + " getAppkeyFilter : " + e.getMessage());
        }
        return result;
    }

    
    public static final String ORANGE_MSG_SP_APP_VERSION_FILTER = "app_version_filter";
    /**
     * Unlike getAppkeyFilter nothing is appended, so blank or unparseable values give an empty
     * list.
     */
    public static List<String> getAppVersionFilter() {
        List<String> result = new ArrayList<>();
        try {
            String s = OrangeConfig.getInstance().getConfig(ORANGE_MSG_SP_NAMESPACE, ORANGE_MSG_SP_APP_VERSION_FILTER, "");
            if (!TextUtils.isEmpty(s)) {
                result = JSON.parseArray(s, String.class);
            }
        } catch (Exception e) {
            LinkLog.logLink(TAG + " getAppVersionFilter : " + e.getMessage());
        }
        return result;
    }

    public static final String ORANGE_MSG_SP_CASE_FILTER = "case_filter";
    /**
     * Same empty-list fallback as getAppVersionFilter, read from case_filter.
     */
    public static List<String> getCaseFilter() {
        List<String> result = new ArrayList<>();
        try {
            String s = OrangeConfig.getInstance().getConfig(ORANGE_MSG_SP_NAMESPACE, ORANGE_MSG_SP_CASE_FILTER, "");
            if (!TextUtils.isEmpty(s)) {
                result = JSON.parseArray(s, String.class);
            }
        } catch (Exception e) {
            LinkLog.logLink(TAG + " getCaseFilter : " + e.getMessage());
        }
        return result;
    }

    /**
     * 获取全埋点过滤id
     */
    public static List<String> getUtdidFull() {
        // Mirrors getAppkeyFilter: DEMO_UTDID is appended after parsing, so a blank value returns
        // one entry, and a parse failure returns an empty list without it.
        List<String> result = new ArrayList<>();
        try {
            String s = OrangeConfig.getInstance().getConfig(ORANGE_MSG_SP_NAMESPACE, ORANGE_MSG_SP_UTDID_FULL, "");
            if (!TextUtils.isEmpty(s)) {
                result = JSON.parseArray(s, String.class);
            }
            result.add(DEMO_UTDID);
        } catch (Exception e) {
            LinkLog.logLink(TAG + " getUtdidFull : " + e.getMessage());
        }
        return result;
    }

    /**
     * 适配稳定性探针--end
     */
}
