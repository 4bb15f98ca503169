package com.taobao.message.bridge.aliweex.adapter.module;

import com.taobao.message.bridge.weex.annotation.JSMethod;
import com.taobao.message.message_open_api_adapter.weexbase.WXModuleMsg;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTTracker;

import java.util.Map;

/**
 * Tracking module over UT: the page of the module's context appears, leaves or is skipped, its
 * utparam and the next page's are set, and hits (commitut, customAdvance) are sent with their page,
 * event id, args and params.
 */
public class WXUserTrackModule extends WXModuleMsg {

    private UTTracker tracker() {
        return UTAnalytics.getInstance().getDefaultTracker();
    }

    @JSMethod
    public void pageAppear() {
        tracker().pageAppearDonotSkip(getContext());
    }

    @JSMethod
    public void pageDisAppear() {
        tracker().pageDisAppear(getContext());
    }

    @JSMethod
    public void skipPage() {
        tracker().skipPage(getContext());
    }

    @JSMethod
    public void updatePageUtparam(String utparam) {
        tracker().updatePageUtparam(getContext(), utparam);
    }

    @JSMethod
    public void updateNextPageUtparam(String utparam) {
        tracker().updateNextPageUtparam(utparam);
    }

    /**
     * A hit of the event id on the page; comName is the control of a click or exposure, sent as the
     * first arg when arg1 is empty.
     */
    @JSMethod
    public void commitut(String type, int eventId, String pageName, String comName, String arg1, String arg2,
                         String arg3, Map<String, String> params) {
        send(pageName, eventId, arg1 == null || arg1.length() == 0 ? comName : arg1, arg2, arg3, params);
    }

    @JSMethod
    public void customAdvance(String pageName, int eventId, String arg1, String arg2, String arg3,
                              Map<String, String> params) {
        send(pageName, eventId, arg1, arg2, arg3, params);
    }

    private void send(String pageName, int eventId, String arg1, String arg2, String arg3, Map<String, String> params) {
        UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTHitBuilder();
        builder.setProperties(params);
        builder.setProperty(UTHitBuilders.FIELD_PAGE, pageName);
        builder.setProperty(UTHitBuilders.FIELD_EVENT_ID, String.valueOf(eventId));
        builder.setProperty(UTHitBuilders.FIELD_ARG1, arg1);
        builder.setProperty(UTHitBuilders.FIELD_ARG2, arg2);
        builder.setProperty(UTHitBuilders.FIELD_ARG3, arg3);
        tracker().send(builder.build());
    }
}
