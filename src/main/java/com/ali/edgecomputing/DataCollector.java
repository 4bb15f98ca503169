package com.ali.edgecomputing;

import java.util.Map;

/**
 * Which collectors run, switched on by the DAI config's enabledDataCollector list:
 * "1" user track, "2" motion sensors, "3" gestures.
 */
public class DataCollector {

    public static volatile boolean UT_FETCH_OPEN = false;
    public static volatile boolean SENSOR_FETCH_OPEN = false;
    public static volatile boolean GESTURE_FETCH_OPEN = false;

    public static void handleConfigUpdate(Map<String, String> update) {
        UT_FETCH_OPEN = "true".equals(update.get("1"));
        SENSOR_FETCH_OPEN = "true".equals(update.get("2"));
        GESTURE_FETCH_OPEN = "true".equals(update.get("3"));
    }
}
