package com.taobao.message.chat.track;

import com.taobao.statistic.CT;

import java.util.Map;

/**
 * Tracking of the open chat page: its page name, the conversation's biz type and target, which the
 * chat page sets while it shows.
 */
public class ChatTBSUtil {
    public static final String PAGE_CHAT = "Page_Chat";
    public static String sBizType;
    public static String sTargetId;

    public static String getPageName() {
        return PAGE_CHAT;
    }

    public static String getBizType() {
        return sBizType;
    }

    public static Map<String, String> appendTargetId(Map<String, String> args) {
        if (args != null && sTargetId != null) {
            args.put("targetId", sTargetId);
        }
        return args;
    }

    public static void ctrlClick(String controlName, Map<String, String> args) {
        UTWrapper.recordClick(getPageName(), CT.Button, controlName, getBizType(), args);
    }
}
