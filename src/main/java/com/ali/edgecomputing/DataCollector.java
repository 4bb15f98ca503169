package com.ali.edgecomputing;

import java.util.Map;

/**
 * Switches of the edge data collection: UT page and click events, motion sensors and touch
 * gestures. The DAI config turns them on by id ("1" UT events, "2" sensors, "3" gestures), each
 * with the value "true"; ids not named keep their state.
 */
public class DataCollector {
    public static final String KEY_UT = "1";
    public static final String KEY_SENSOR = "2";
    public static final String KEY_GESTURE = "3";

    public static volatile boolean UT_FETCH_OPEN = false;
    public static volatile boolean SENSOR_FETCH_OPEN = false;
    public static volatile boolean GESTURE_FETCH_OPEN = false;

    public static void handleConfigUpdate(Map<String, String> update) {
        if (update == null) {
            return;
        }
        if (update.containsKey(KEY_UT)) {
            UT_FETCH_OPEN = "true".equals(update.get(KEY_UT));
        }
        if (update.containsKey(KEY_SENSOR)) {
            SENSOR_FETCH_OPEN = "true".equals(update.get(KEY_SENSOR));
        }
        if (update.containsKey(KEY_GESTURE)) {
            GESTURE_FETCH_OPEN = "true".equals(update.get(KEY_GESTURE));
        }
    }
}
