package com.taobao.android.pissarro.adaptive.impl;

import android.app.Activity;

import com.taobao.android.pissarro.adaptive.stat.Statistic;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracking through the app's UT tracker, used when the app installs no Statistic of its own.
 * Click and event arguments are "k=v" pairs joined by ",".
 */
public class DefaultStatistic implements Statistic {

    @Override
    public void updatePageName(Activity activity, String pageName) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(activity, pageName);
    }

    @Override
    public void updatePageProperties(Activity activity, Map<String, String> properties) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(activity, properties);
    }

    @Override
    public void pageAppear(Activity activity) {
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(activity);
    }

    @Override
    public void pageDisAppear(Activity activity) {
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(activity);
    }

    @Override
    public void buttonClicked(String page, String control, String args) {
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(page, control);
        builder.setProperties(parse(args));
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    @Override
    public void commitEvent(String page, int eventId, String arg1, String arg2, String arg3, String args) {
        Map<String, String> hit = parse(args);
        hit.put(UTHitBuilders.FIELD_PAGE, page);
        hit.put(UTHitBuilders.FIELD_EVENT_ID, String.valueOf(eventId));
        hit.put(UTHitBuilders.FIELD_ARG1, arg1);
        hit.put(UTHitBuilders.FIELD_ARG2, arg2);
        hit.put(UTHitBuilders.FIELD_ARG3, arg3);
        UTAnalytics.getInstance().getDefaultTracker().send(hit);
    }

    private static Map<String, String> parse(String args) {
        Map<String, String> map = new HashMap<>();
        if (args == null) {
            return map;
        }
        for (String pair : args.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        return map;
    }
}
