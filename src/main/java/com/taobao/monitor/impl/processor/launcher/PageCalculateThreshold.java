package com.taobao.monitor.impl.processor.launcher;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The share of a page (keyed by its class name) that must be drawn before the APM counts it as
 * visible, set by the host per page.
 */
public class PageCalculateThreshold {

    public static final Map<String, Float> pageVisiblePercents = new ConcurrentHashMap<>();

    public static void setPageVisiblePercent(String page, float percent) {
        if (page != null) {
            pageVisiblePercents.put(page, percent);
        }
    }
}
