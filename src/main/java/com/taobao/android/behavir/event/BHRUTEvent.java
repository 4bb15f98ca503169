package com.taobao.android.behavir.event;

import com.taobao.android.behavix.UserActionUtils;
import com.taobao.android.behavix.status.GlobalBehaviX;

import java.util.Map;

/**
 * A UT event as the BehaviR UT plugin gets it: page, event id, the three args and the kv args
 * ("k=v" joined by ","). The UT args "_session_id"/"_pageStayTime" give its session and stay.
 */
public class BHRUTEvent {
    public final String page;
    public final String eventId;
    public final String arg1;
    public final String arg2;
    public final String arg3;
    public final String args;
    public final Map<String, String> argsMap;
    public final String userId;
    public final String createTime;
    public final String sessionId;
    public final String pageStayTime;

    public BHRUTEvent(String page, String eventId, String arg1, String arg2, String arg3, Map<String, String> args) {
        this.page = page;
        this.eventId = eventId;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.argsMap = args;
        this.args = args == null ? "" : UserActionUtils.convertStringAToKVSString(UserActionUtils.convertMapToStringArray(args));
        this.userId = GlobalBehaviX.userId;
        this.createTime = String.valueOf(System.currentTimeMillis());
        this.sessionId = args == null ? null : args.get("_session_id");
        this.pageStayTime = args == null ? null : args.get("_pageStayTime");
    }
}
