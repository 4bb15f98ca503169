/*
 * Adjusts and forwards page-tracking events according to remotely delivered rules. The constructor
 * subscribes to the lst_track_config namespace in OrangeConfig and, on each update, replaces
 * actionMap with the parsed interceptor rules. Page-enter events and hits look up an Action by a
 * composed key and may rewrite names or properties through ExpressionEvaluator, or abort a hit.
 * Page-disappear events stamp a page id, commit a UTExt event and may commit a BehaviR enter
 * record. Page-update events may commit a BehaviR leave record. Both BehaviR commits are gated by
 * shouldTrack, which parses its settings lazily into the shared static trackConfig.
 */
package com.alibaba.lst.wireless.brilarel.utils;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.taobao.android.behavir.BehaviR;
import com.taobao.android.behavix.UserActionUtils;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;
import com.tmall.android.dai.internal.usertrack.UTExt;

import app.cache2.MapCache;
import app.log.Logger2;
import app.tracking2.PageListener;
import app.tracking2.PageTracker;
import app.tracking2.PageTracker.HitBuilder;
import app.tracking2.PageTracker.PageInfo2;
import d.c.f.e0.pageinfo.PageInfoProvider;
import app.util2.CollectionUtils;
import app.util3.ActivityTracker;
import app.brilarel.ExpressionEvaluator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TrackerInterceptor implements PageListener {

    /**
     * Rules are keyed either by page name plus 2001, or by page, control and hit type. The map is
     * null until the first config update arrives and is replaced whole on each update.
     */
    public HashMap<String, Action> actionMap;

    public static TrackerInterceptor instance;

    public TrackerInterceptor() {
        OrangeConfig.getInstance().registerListener(new String[]{"lst_track_config"}, new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String namespace, boolean fromCache) {
                try {
                    String configStr = OrangeConfig.getInstance().getConfig("lst_track_config", "tracker_interceptor", null);
                    // An empty or missing value keeps the previous rules rather than clearing
                    // them.
                    if (!TextUtils.isEmpty(configStr)) {
                        TrackerInterceptorConfig config = JSON.parseObject(configStr, TrackerInterceptorConfig.class);
                        actionMap = config.interceptors;
                    }
                } catch (Exception e) {
                    // A parse failure leaves actionMap unchanged and reports the stack trace as a
                    // custom lst_tracker hit.
                    HitBuilder hitBuilder = PageTracker.newCustomHit("lst_tracker");
                    hitBuilder.putProperty("stacktrace", Logger2.stackTraceOf(e));
                    hitBuilder.send2();
                }
            }
        });
    }

    /**
     * Creates the shared instance on the first call, and that is when the config listener gets
     * registered.
     */
    public static TrackerInterceptor getInstance() {
        if (null == instance) {
            instance = new TrackerInterceptor();
        }
        return instance;
    }

    @Override
    public void onPageEntered(PageInfo2 pageInfo, PageInfoProvider pageInfoProvider, List<String> extensionList) {
        if (pageInfo == null) {
            return;
        }
        // Page-enter rules use the 2001 suffix: page "Home" looks up "Home_2001".
        String pageName = pageInfo.pageName + "_2001";
        if (!CollectionUtils.isEmptyMap(actionMap)) {
            Action action = actionMap.get(pageName);
            if (action != null && !TextUtils.isEmpty(action.actionType)) {
                String actionType = action.actionType;
                // 65535 marks an unrecognized action type. The hashCode check followed by equals
                // picks out UPDATE, the only type acted on for page enter, so ABORT rules are
                // ignored here.
                char c = 65535;
                switch (actionType.hashCode()) {
                    case -1785516855:
                        if (actionType.equals("UPDATE")) {
                            c = 0;
                        }
                        break;
                }

                switch (c) {
                    case 0:
                        // The page expression wins, and args are applied only when no page
                        // expression is set. Each arg value is evaluated against pageInfo.
                        if (!TextUtils.isEmpty(action.page)) {
                            pageInfo.pageName = ExpressionEvaluator.getInstance().evaluate(action.page, pageInfo);
                        } else if (!CollectionUtils.isEmptyMap(action.args)) {
                            for (String key : action.args.keySet()) {
                                pageInfo.setProperty(key, ExpressionEvaluator.getInstance().evaluate(action.args.get(key), pageInfo));
                            }
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onPageDisappeared(PageInfo2 pageInfo, PageInfoProvider pageInfoProvider, List<String> extensionList) {
        // Adds the resumed activity's id only when no page id is present, so an existing value is
        // never overwritten.
        if (!pageInfo.properties.containsKey("_page_id_")) {
            pageInfo.setProperty("_page_id_", getCurrentPageId());
        }

        // The UTExt onAppear event is committed for any named page, regardless of shouldTrack.
        if (pageInfo.pageName != null) {
            UTExt.commit(pageInfo.pageName, "onAppear", pageInfo.pageName + ".onAppear", null, null, pageInfo.properties);
        }

        if (shouldTrack(pageInfo.pageName)) {
            BehaviR.getInstance().commitEnter(pageInfo.pageName, pageInfo.pageId, pageInfo.pageId, UserActionUtils.convertMapToStringArray(pageInfo.properties));
        }
    }

    @Override
    public void onPageUpdated(PageInfo2 pageInfo, PageInfoProvider pageInfoProvider, List<String> extensionList) {
        if (shouldTrack(pageInfo.pageName)) {
            BehaviR.getInstance().commitLeave(pageInfo.pageName, pageInfo.pageId, pageInfo.pageId, UserActionUtils.convertMapToStringArray(pageInfo.properties));
        }
    }

    @Override
    public void onHit(HitBuilder hitBuilder, PageInfoProvider pageInfoProvider) {
        if (null == hitBuilder) {
            return;
        }

        int hitType = hitBuilder.hitType;
        // Only hit types 2101 and 2201 get a page id stamped. This runs before the actionMap
        // check, so it happens even when no rules are loaded.
        if ((hitType == 2101 || hitType == 2201) && !hitBuilder.properties.containsKey("_page_id_")) {
            hitBuilder.putProperty("_page_id_", getCurrentPageId());
        }

        if (actionMap == null) {
            return;
        }

        // Example: page "Home", control "Banner" and type 2101 give the key "Home_Banner_2101". A
        // null name appears as "null" in the key.
        String key = hitBuilder.pageName + "_" + hitBuilder.controlName + "_" + hitBuilder.hitType;
        Action action = actionMap.get(key);
        if (action != null && !TextUtils.isEmpty(action.actionType)) {
            String actionType = action.actionType;
            char c = 65535;
            switch (actionType.hashCode()) {
                case -1785516855:
                    if (actionType.equals("UPDATE")) {
                        c = 0;
                    }
                    break;
                case 62073616:
                    if (actionType.equals("ABORT")) {
                        c = 1;
                    }
                    break;
            }

            switch (c) {
                case 0:
                    // Only the first non-empty field among page, args and arg1 is applied. Each
                    // expression is evaluated against the hit.
                    if (!TextUtils.isEmpty(action.page)) {
                        hitBuilder.pageName = ExpressionEvaluator.getInstance().evaluate(action.page, hitBuilder);
                    } else if (!CollectionUtils.isEmptyMap(action.args)) {
                        for (String propertiesKey : action.args.keySet()) {
                            hitBuilder.putProperty(propertiesKey, ExpressionEvaluator.getInstance().evaluate(action.args.get(propertiesKey), hitBuilder));
                        }
                    } else if (!TextUtils.isEmpty(action.arg1)) {
                        hitBuilder.controlName = ExpressionEvaluator.getInstance().evaluate(action.arg1, hitBuilder);
                    }
                    break;
                case 1:
                    // ABORT only marks the hit as sent and changes no other field.
                    hitBuilder.sent = true;
                    break;
            }
        }
    }

    @Keep
    public static class Action {
        public String actionType;
        public String page;
        public HashMap<String, String> args;
        public String arg1;
    }

    @Keep
    public static class TrackerInterceptorConfig {
        public HashMap<String, Action> interceptors;
    }

    /**
     * Parsed once and then shared. While the config key is absent it stays null, and each
     * shouldTrack call reads the config again.
     */
    public static BehaviR_2001_Config trackConfig;

    public static class BehaviR_2001_Config {
        /**
         * Starts true, so every named page is tracked unless the parsed settings set it to false.
         */
        public boolean trackAll = true;
        public ArrayList<String> trackPageWhiteList;
    }


    /**
     * A null page name or a missing config gives false. Otherwise trackAll decides first, then
     * membership in the whitelist.
     */
    public final boolean shouldTrack(String pageName) {
        if (pageName == null) {
            return false;
        }
        if (trackConfig == null) {
            String trackStr = OrangeConfig.getInstance().getConfig("lst_track_config", "bhr_2001_track_config", null);
            if (trackStr != null) {
                trackConfig = JSON.parseObject(trackStr, BehaviR_2001_Config.class);
            }
        }
        if (trackConfig != null) {
            if (trackConfig.trackAll) {
                return true;
            }
            if (trackConfig.trackPageWhiteList != null && trackConfig.trackPageWhiteList.contains(pageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the resumed activity's cache key, or "unknown_page_id" when no activity is resumed.
     */
    public static String getCurrentPageId() {
        String pageId = "unknown_page_id";
        Activity activity = ActivityTracker.getInstance().getResumedActivity();
        if (activity != null) {
            pageId = MapCache.activityKey(activity);
        }
        return pageId;
    }
}
