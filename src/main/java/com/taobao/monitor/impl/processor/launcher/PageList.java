package com.taobao.monitor.impl.processor.launcher;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Pages (activity class names) the APM treats specially: white pages are watched at launch, black
 * pages never, canvas, view-area and shadow pages use those visibility algorithms.
 */
public class PageList {

    private static final Set<String> whitePages = ConcurrentHashMap.newKeySet();
    private static final Set<String> blackPages = ConcurrentHashMap.newKeySet();
    private static final Set<String> canvasPages = ConcurrentHashMap.newKeySet();
    private static final Set<String> specificViewAreaPages = ConcurrentHashMap.newKeySet();
    private static final Map<String, Boolean> shadowPages = new ConcurrentHashMap<>();

    public static void addWhitePage(String page) {
        whitePages.add(page);
    }

    public static void addBlackPage(String page) {
        blackPages.add(page);
    }

    public static void addCanvasPage(String page) {
        canvasPages.add(page);
    }

    public static void addSpecificViewAreaPage(String page) {
        specificViewAreaPages.add(page);
    }

    public static void addShadowPage(String page, boolean shadow) {
        shadowPages.put(page, shadow);
    }

    public static boolean isBlackPage(String page) {
        return blackPages.contains(page);
    }
}
