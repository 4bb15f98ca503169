// Stand-in for the Ali user sign-in SDK (com.ali.user.mobile.log.UserTrackAdapter): the sign-in pages' tracking, sent
// through UT (com.ut.mini) as custom and control events.
package com.ali.user.mobile.log;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.Properties;

public class UserTrackAdapter {
    public static void sendUT(String page, String event) {
        sendUT(page, event, null, null, null);
    }

    public static void sendUT(String page, String event, String arg2, Properties properties) {
        sendUT(page, event, arg2, null, properties);
    }

    public static void sendUT(String page, String event, String arg2, String arg3, Properties properties) {
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(event);
        builder.setEventPage(page);
        builder.setProperty(UTHitBuilders.FIELD_ARG2, arg2);
        builder.setProperty(UTHitBuilders.FIELD_ARG3, arg3);
        if (properties != null) {
            for (String key : properties.stringPropertyNames()) {
                builder.setProperty(key, properties.getProperty(key));
            }
        }
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    public static void sendControlUT(String page, String control) {
        UTAnalytics.getInstance().getDefaultTracker().send(new UTHitBuilders.UTControlHitBuilder(page, control).build());
    }

    public static void pageDisAppear(Object page) {
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(page);
    }

    public static void updatePageName(Object page, String name) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(page, name);
    }
}
