package com.taobao.monitor.terminator;

/**
 * Holds the extra collector of the current page until its report is made; the report clears it.
 */
public class CollectorHolder {

    private static volatile ApmCollector extendCollector;

    public static ApmCollector getExtendCollector() {
        return extendCollector;
    }

    public static void setExtendCollector(ApmCollector collector) {
        extendCollector = collector;
    }
}
