/*
 * Reads three message-bubble probe settings from the Orange namespace
 * tb_message_bubble_stable_probe on every call, with no caching: an integer interval, a JSON
 * string array of filter rules and an integer sampling value. Each getter catches any Exception,
 * logs it through LinkLog with the class tag, and returns its local fallback instead of throwing.
 */
package com.taobao.stable.probe.core;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.OrangeConfig;

import link.log.LinkLog;

import java.util.ArrayList;
import java.util.List;

public class TBMsgBubbleStableProbeConfig {
    public static final String TAG = "TBMsgBubbleStableProbeConfig";

    public static final String ORANGE_MSG_BUBBLE_SP_NAMESPACE = "tb_message_bubble_stable_probe";
    
    public static final String ORANGE_MSG_BUBBLE_SP_FILTER = "message_bubble_filter";
    public static final String ORANGE_MSG_BUBBLE_SP_SAMPLING = "message_bubble_sampling";
    public static final String ORANGE_MSG_BUBBLE_SP_ANALYSIS_INTERVAL_TIME = "message_bubble_analysis_interval_time";
    
    /**
     * 获取气泡采样埋点时间间隔
     */
    public static int getMsgBubbleAnalysisIntervalTime() {
        // Kept when the value read cannot be parsed, so a bad value and the default string "2000"
        // both give 2000.
        int result = 2000;
        try {
            String s = OrangeConfig.getInstance().getConfig(ORANGE_MSG_BUBBLE_SP_NAMESPACE, ORANGE_MSG_BUBBLE_SP_ANALYSIS_INTERVAL_TIME, "2000");
            result = Integer.parseInt(s);
        } catch (Exception e) {
            LinkLog.logLink(TAG + " getMsgBubbleSampling : " + e.getMessage());
        }
        return result;
    }

    /**
     * 获取气泡采样埋点过滤规则
     */
    public static List<String> getMsgBubbleFilter() {
        // A blank value, or text that fails to parse as a JSON array, leaves this empty mutable
        // list as the result.
        List<String> result = new ArrayList<>();
        try {
            String s = OrangeConfig.getInstance().getConfig(ORANGE_MSG_BUBBLE_SP_NAMESPACE, ORANGE_MSG_BUBBLE_SP_FILTER, "");
            if (!TextUtils.isEmpty(s)) {
                result = JSON.parseArray(s, String.class);
            }
        } catch (Exception e) {
            LinkLog.logLink(TAG + " getMsgBubbleFilter : " + e.getMessage());
        }
        return result;
    }

    /**
     * 获取气泡采样埋点policy
     */
    public static int getMsgBubbleSampling() {
        // Differs from the Orange default "9": a value that fails to parse returns this 0, so
        // "abc" gives 0 while the default string itself parses to 9.
        int result = 0;
        try {
            String s = OrangeConfig.getInstance().getConfig(ORANGE_MSG_BUBBLE_SP_NAMESPACE, ORANGE_MSG_BUBBLE_SP_SAMPLING, "9");
            result = Integer.parseInt(s);
        } catch (Exception e) {
            LinkLog.logLink(TAG + " getMsgBubbleSampling : " + e.getMessage());
        }
        return result;
    }

}
