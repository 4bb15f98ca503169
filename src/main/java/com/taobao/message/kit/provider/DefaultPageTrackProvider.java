package com.taobao.message.kit.provider;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Page tracking kept in memory per page (name, properties, utparam), plus the properties waiting
 * for the next page; used when the host gives no tracker.
 */
public class DefaultPageTrackProvider implements PageTrackProvider {

    private final Map<Object, Map<String, String>> mPageProperties = new WeakHashMap<>();
    private final Map<String, String> mNextPageProperties = new HashMap<>();

    private Map<String, String> of(Object page) {
        Map<String, String> properties = mPageProperties.get(page);
        if (properties == null) {
            properties = new HashMap<>();
            mPageProperties.put(page, properties);
        }
        return properties;
    }

    @Override
    public synchronized void updatePageName(Object page, String pageName) {
        of(page).put("pageName", pageName);
    }

    @Override
    public synchronized void updatePageProperties(Object page, Map<String, String> properties) {
        if (properties != null) {
            of(page).putAll(properties);
        }
    }

    @Override
    public synchronized void updatePageUtparam(Object page, String utparam) {
        of(page).put("utparam-cnt", utparam);
    }

    @Override
    public synchronized void updateNextPageProperties(Map<String, String> properties) {
        if (properties != null) {
            mNextPageProperties.putAll(properties);
        }
    }
}
