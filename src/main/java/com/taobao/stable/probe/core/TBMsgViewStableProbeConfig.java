/*
 * Reads two view-probe settings from the Orange namespace tb_message_view_stable_probe on each
 * call without caching: a JSON string array of view filters and an integer check interval. Each
 * getter logs failures through LinkLog with the class tag and returns a local fallback.
 */
package com.taobao.stable.probe.core;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.OrangeConfig;

import link.log.LinkLog;

import java.util.ArrayList;
import java.util.List;

public class TBMsgViewStableProbeConfig {
    public static final String TAG = "TBMsgViewStableProbeConfig";

    public static final String ORANGE_MSG_VIEW_SP_NAMESPACE = "tb_message_view_stable_probe";
    
    public static final String ORANGE_MSG_VIEW_SP_FILTER_ANALYSIS_VIEWS = "message_filter_analysis_views";

    /**
     * 元素采集的间隔时间
     */
    public static final String ORANGE_MSG_VIEW_SP_CHECK_INTERVAL_TIME = "check_view_interval_time";

    public static List<String> getMsgFilterAnalysisViews() {
        // A blank or unparseable value returns this empty list, since any Exception is caught.
        List<String> result = new ArrayList<>();
        try {
            String s = OrangeConfig.getInstance().getConfig(ORANGE_MSG_VIEW_SP_NAMESPACE, ORANGE_MSG_VIEW_SP_FILTER_ANALYSIS_VIEWS, "");
            if (!TextUtils.isEmpty(s)) {
                result = JSON.parseArray(s, String.class);
            }
        } catch (Exception e) {
            LinkLog.logLink(TAG + " getMsgFilterAnalysisViews : " + e.getMessage());
        }
        return result;
    }
    /**
     * 获取元素采集的间隔时间
     */
    public static int getViewCheckIntervalTime() {
        // Only NumberFormatException is caught: a non-numeric value returns 3600, but an exception
        // raised inside OrangeConfig propagates to the caller.
        int result = 3600;
        try {
            String s = OrangeConfig.getInstance().getConfig(ORANGE_MSG_VIEW_SP_NAMESPACE, ORANGE_MSG_VIEW_SP_CHECK_INTERVAL_TIME, "3600");
            result = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            LinkLog.logLink(TAG + " getViewCheckIntervalTime : " + e.getMessage());
        }
        return result;
    }

}
