package com.taobao.monitor.impl.processor.launcher;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The pages the APM measures (white list) or skips (black list), by class name.
 */
public class PageList {
    public static final Set<String> whitePages = new CopyOnWriteArraySet<>();
    public static final Set<String> blackPages = new CopyOnWriteArraySet<>();

    public static void addWhitePage(String page) {
        whitePages.add(page);
    }

    public static void addBlackPage(String page) {
        blackPages.add(page);
    }
}
