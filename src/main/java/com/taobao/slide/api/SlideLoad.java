package com.taobao.slide.api;

import com.taobao.slide.model.ResultDO;
import com.taobao.slide.model.SubKey;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import slide.dispatch.NotifyDispatcher;

/**
 * Slide's load entry: subscribers by tag. When results arrive for a tag, each subscriber of it gets
 * them through a NotifyDispatcher, on its handler when it has one, at once otherwise.
 */
public class SlideLoad {

    private static final SlideLoad INSTANCE = new SlideLoad();

    /** One registry for every entry object, so each name of the load entry sees the same subscribers. */
    private static final Map<SubKey, List<SlideSubscriber>> SUBSCRIBERS = new LinkedHashMap<>();

    public static SlideLoad getInstance() {
        return INSTANCE;
    }

    /** Subscribes to the pods of the given tags; a null or empty tag array subscribes to nothing. */
    public void subscribe(String[] tags, SlideSubscriber subscriber) {
        if (tags == null || tags.length == 0 || subscriber == null) {
            return;
        }
        SubKey key = new SubKey();
        key.setTags(tags);
        synchronized (SUBSCRIBERS) {
            List<SlideSubscriber> list = SUBSCRIBERS.get(key);
            if (list == null) {
                list = new ArrayList<>();
                SUBSCRIBERS.put(key, list);
            }
            if (!list.contains(subscriber)) {
                list.add(subscriber);
            }
        }
    }

    /** Hands the results of a tag to the subscribers of every key holding that tag. */
    public void onResults(String tag, Map<String, ResultDO> results) {
        if (tag == null || results == null || results.isEmpty()) {
            return;
        }
        List<SlideSubscriber> targets = new ArrayList<>();
        synchronized (SUBSCRIBERS) {
            for (Map.Entry<SubKey, List<SlideSubscriber>> entry : SUBSCRIBERS.entrySet()) {
                String[] tags = entry.getKey().tags;
                if (tags == null) {
                    continue;
                }
                for (String t : tags) {
                    if (tag.equals(t)) {
                        targets.addAll(entry.getValue());
                        break;
                    }
                }
            }
        }
        for (SlideSubscriber subscriber : targets) {
            NotifyDispatcher dispatcher = new NotifyDispatcher(subscriber, results);
            if (subscriber.handler != null) {
                subscriber.handler.post(dispatcher);
            } else {
                dispatcher.run();
            }
        }
    }

    /** Drops every subscriber (a test starts from none). */
    public static void clear() {
        synchronized (SUBSCRIBERS) {
            SUBSCRIBERS.clear();
        }
    }
}
