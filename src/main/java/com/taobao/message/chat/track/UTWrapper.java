package com.taobao.message.chat.track;

import android.app.Activity;
import android.text.TextUtils;

import com.taobao.statistic.CT;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracking of the message pages over UT: page enter/leave with their spm, control clicks and
 * exposures, each carrying the conversation's biz type.
 */
public class UTWrapper {
    public static final String KEY_BIZ_TYPE = "bizType";
    public static final String KEY_SPM_CNT = "spm-cnt";

    public static String getPageName(String bizType) {
        return ChatTBSUtil.PAGE_CHAT;
    }

    public static String getSpm(String bizType, String controlName, String position) {
        return SpmTraceConstants.MSG_SPM_A_SECTION + "." + getPageName(bizType) + "." + controlName + "." + position;
    }

    public static void record4PageWithSPM(Activity activity, String pageName, String bizType, String spmB, Map<String, String> args) {
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(activity);
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(activity, pageName);
        Map<String, String> properties = args == null ? new HashMap<>() : new HashMap<>(args);
        properties.put(KEY_SPM_CNT, SpmTraceConstants.MSG_SPM_A_SECTION + "." + spmB + ".0.0");
        if (!TextUtils.isEmpty(bizType)) {
            properties.put(KEY_BIZ_TYPE, bizType);
        }
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(activity, properties);
    }

    public static void leavePage(Activity activity) {
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(activity);
    }

    public static void recordClick(String pageName, CT ct, String controlName, String bizType, Map<String, String> args) {
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(pageName, ct + "-" + controlName);
        send(builder, bizType, args);
    }

    public static void recordExpose(String pageName, String eventName, String bizType, Map<String, String> args) {
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(eventName);
        builder.setEventPage(pageName);
        send(builder, bizType, args);
    }

    private static void send(UTHitBuilders.UTHitBuilder builder, String bizType, Map<String, String> args) {
        if (args != null) {
            builder.setProperties(args);
        }
        if (!TextUtils.isEmpty(bizType)) {
            builder.setProperty(KEY_BIZ_TYPE, bizType);
        }
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
