package com.alibaba.wireless.lst.tracker;

import app.tracking2.PageTracker;

/**
 * Reports custom events of a page: page(name).event(name).property(key, value).send() goes out as a
 * custom hit of that page whose control name is the event.
 */
public class LstTracker {

    public static PageEvents page(String pageName) {
        return new PageEvents(pageName);
    }

    public static class PageEvents {
        public final String pageName;

        public PageEvents(String pageName) {
            this.pageName = pageName;
        }

        public Event event(String eventName) {
            return new Event(pageName, eventName);
        }
    }

    public static class Event {
        public final PageTracker.HitBuilder builder;

        public Event(String pageName, String eventName) {
            builder = PageTracker.newCustomHit(pageName);
            builder.setControlName(eventName);
        }

        public Event property(String key, String value) {
            builder.putProperty(key, value);
            return this;
        }

        public void send() {
            builder.send2();
        }
    }
}
