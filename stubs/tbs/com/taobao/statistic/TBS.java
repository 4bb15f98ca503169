// Stand-in for Taobao's older tracking API (com.taobao.statistic.TBS): an event committed here is sent
// through the UT stand-in's default tracker, with its "key=value" strings as the event's properties.
package com.taobao.statistic;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.HashMap;
import java.util.Map;

public class TBS {

    public static class Ext {

        public static void commitEvent(int eventId, Object arg1, Object arg2, Object arg3, String... kvs) {
            commitEvent(null, eventId, arg1, arg2, arg3, kvs);
        }

        public static void commitEvent(String page, int eventId, Object arg1, Object arg2, Object arg3, String... kvs) {
            Map<String, String> event = new HashMap<>();
            if (kvs != null) {
                for (String kv : kvs) {
                    if (kv == null) {
                        continue;
                    }
                    int index = kv.indexOf('=');
                    if (index > 0) {
                        event.put(kv.substring(0, index), kv.substring(index + 1));
                    } else {
                        event.put(kv, "");
                    }
                }
            }
            if (page != null) {
                event.put(UTHitBuilders.FIELD_PAGE, page);
            }
            event.put(UTHitBuilders.FIELD_EVENT_ID, String.valueOf(eventId));
            if (arg1 != null) {
                event.put(UTHitBuilders.FIELD_ARG1, String.valueOf(arg1));
            }
            if (arg2 != null) {
                event.put(UTHitBuilders.FIELD_ARG2, String.valueOf(arg2));
            }
            if (arg3 != null) {
                event.put(UTHitBuilders.FIELD_ARG3, String.valueOf(arg3));
            }
            UTAnalytics.getInstance().getDefaultTracker().send(event);
        }
    }
}
