// Stand-in for the UT tracking SDK (com.ut.mini.UTTracker): sends events. Each sent event gets the global
// properties, is dispatched to the plugins of UTPluginMgr and is kept in memory (getSentEvents). A
// page's disappearance sends its page-view event (id 2001).
package com.ut.mini;

import android.net.Uri;

import com.ut.mini.module.plugin.UTPluginMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UTTracker {
    private static final List<Map<String, String>> sentEvents = new ArrayList<>();
    private final Map<String, String> globalProperties = new ConcurrentHashMap<>();

    public void send(Map<String, String> params) {
        if (params == null) {
            return;
        }
        Map<String, String> event = new HashMap<>(globalProperties);
        event.putAll(params);
        int eventId;
        try {
            eventId = Integer.parseInt(event.get(UTHitBuilders.FIELD_EVENT_ID));
        } catch (NumberFormatException e) {
            eventId = 0;
        }
        Map<String, String> args = new HashMap<>(event);
        args.remove(UTHitBuilders.FIELD_PAGE);
        args.remove(UTHitBuilders.FIELD_EVENT_ID);
        args.remove(UTHitBuilders.FIELD_ARG1);
        args.remove(UTHitBuilders.FIELD_ARG2);
        args.remove(UTHitBuilders.FIELD_ARG3);
        event.putAll(UTPluginMgr.getInstance().dispatch(event.get(UTHitBuilders.FIELD_PAGE), eventId,
                event.get(UTHitBuilders.FIELD_ARG1), event.get(UTHitBuilders.FIELD_ARG2),
                event.get(UTHitBuilders.FIELD_ARG3), args));
        synchronized (sentEvents) {
            sentEvents.add(event);
        }
    }

    /** The events sent so far, oldest first. */
    public static List<Map<String, String>> getSentEvents() {
        synchronized (sentEvents) {
            return new ArrayList<>(sentEvents);
        }
    }

    public static void clearSentEvents() {
        synchronized (sentEvents) {
            sentEvents.clear();
        }
    }

    public void setGlobalProperty(String key, String value) {
        if (key != null && value != null) {
            globalProperties.put(key, value);
        }
    }

    public void removeGlobalProperty(String key) {
        if (key != null) {
            globalProperties.remove(key);
        }
    }

    public String getGlobalProperty(String key) {
        return key == null ? null : globalProperties.get(key);
    }

    public void pageAppearDonotSkip(Object page) {
        if (page != null) {
            UTPageHitHelper.getInstance().pageAppear(page);
        }
    }

    public void pageDisAppear(Object page) {
        if (page == null) {
            return;
        }
        UTPageHitHelper.PageState s = UTPageHitHelper.getInstance().pageDisappear(page);
        if (s == null || s.name == null) {
            return;
        }
        Map<String, String> hit = new HashMap<>(s.properties);
        hit.put(UTHitBuilders.FIELD_PAGE, s.name);
        hit.put(UTHitBuilders.FIELD_EVENT_ID, "2001");
        if (s.url != null) {
            hit.put(UTHitBuilders.FIELD_ARG1, s.url.toString());
        }
        hit.put(UTHitBuilders.FIELD_ARG3, String.valueOf(System.currentTimeMillis() - s.appearTime));
        send(hit);
    }

    public void updatePageName(Object page, String name) {
        if (page != null) {
            synchronized (UTPageHitHelper.getInstance()) {
                UTPageHitHelper.getInstance().state(page).name = name;
            }
        }
    }

    public void updatePageUrl(Object page, Uri url) {
        if (page != null) {
            synchronized (UTPageHitHelper.getInstance()) {
                UTPageHitHelper.getInstance().state(page).url = url;
            }
        }
    }

    public void updatePageProperties(Object page, Map<String, String> properties) {
        if (page != null && properties != null) {
            synchronized (UTPageHitHelper.getInstance()) {
                UTPageHitHelper.getInstance().state(page).properties.putAll(properties);
            }
        }
    }

    public void updateNextPageProperties(Map<String, String> properties) {
        UTPageHitHelper.getInstance().setNextPageProperties(properties);
    }

    public void updateNextPageUtparam(String utparam) {
        UTPageHitHelper.getInstance().setNextPageUtparam(utparam);
    }

    /** The page's stay is not tracked: its leave sends no hit. */
    public void skipPage(Object page) {
        if (page != null) {
            UTPageHitHelper.getInstance().pageDisappear(page);
            synchronized (UTPageHitHelper.getInstance()) {
                UTPageHitHelper.getInstance().state(page).name = null;
            }
        }
    }

    /** The page's own utparam, sent with its leave. */
    public void updatePageUtparam(Object page, String utparam) {
        if (page != null && utparam != null) {
            synchronized (UTPageHitHelper.getInstance()) {
                UTPageHitHelper.getInstance().state(page).properties.put("utparam-cnt", utparam);
            }
        }
    }
}
