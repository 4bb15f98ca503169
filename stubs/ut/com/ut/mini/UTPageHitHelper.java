// Stand-in for the UT tracking SDK (com.ut.mini.UTPageHitHelper): the state of tracked pages (name,
// url, properties) and which page is current.
package com.ut.mini;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class UTPageHitHelper {
    private static final UTPageHitHelper INSTANCE = new UTPageHitHelper();

    static class PageState {
        String name;
        Uri url;
        final Map<String, String> properties = new HashMap<>();
        long appearTime;
    }

    private final Map<Object, PageState> pages = new WeakHashMap<>();
    private Object currentPage;
    private final Map<String, String> nextPageProperties = new HashMap<>();
    private String nextPageUtparam;

    public static UTPageHitHelper getInstance() {
        return INSTANCE;
    }

    synchronized PageState state(Object page) {
        PageState s = pages.get(page);
        if (s == null) {
            s = new PageState();
            pages.put(page, s);
        }
        return s;
    }

    public synchronized String getCurrentPageName() {
        if (currentPage == null) {
            return null;
        }
        PageState s = pages.get(currentPage);
        return s == null ? null : s.name;
    }

    public synchronized Map<String, String> getPageProperties(Object page) {
        PageState s = page == null ? null : pages.get(page);
        return s == null ? new HashMap<String, String>() : new HashMap<>(s.properties);
    }

    synchronized void pageAppear(Object page) {
        PageState s = state(page);
        s.appearTime = System.currentTimeMillis();
        if (!nextPageProperties.isEmpty()) {
            s.properties.putAll(nextPageProperties);
            nextPageProperties.clear();
        }
        if (nextPageUtparam != null) {
            s.properties.put("utparam-url", nextPageUtparam);
            nextPageUtparam = null;
        }
        currentPage = page;
    }

    synchronized PageState pageDisappear(Object page) {
        PageState s = pages.get(page);
        if (page == currentPage) {
            currentPage = null;
        }
        return s;
    }

    synchronized void setNextPageProperties(Map<String, String> properties) {
        if (properties != null) {
            nextPageProperties.putAll(properties);
        }
    }

    synchronized void setNextPageUtparam(String utparam) {
        nextPageUtparam = utparam;
    }
}
