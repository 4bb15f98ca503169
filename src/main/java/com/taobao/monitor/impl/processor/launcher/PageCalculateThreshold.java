package com.taobao.monitor.impl.processor.launcher;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * How much of a page (by class name) must be drawn before the APM counts it as visible, as a
 * fraction (0.7f: 70%).
 */
public class PageCalculateThreshold {

    public static final Map<String, Float> pageVisiblePercents = new ConcurrentHashMap<>();

    public static void setPageVisiblePercent(String page, float percent) {
        if (page != null) {
            pageVisiblePercents.put(page, percent);
        }
    }
}
