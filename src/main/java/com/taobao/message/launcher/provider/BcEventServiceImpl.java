package com.taobao.message.launcher.provider;

import com.taobao.message.datasdk.facade.bc.BcEventService;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The listener list is created lazily on the first add. Before that, post and remove do nothing.
 */
public class BcEventServiceImpl implements BcEventService {

    public List<EventListener> eventListenerList;

    @Override
    public void addEventListener(EventListener eventListener) {
        if (eventListenerList == null) {
            // The creation check is not synchronized, so two first calls racing can each create a
            // list and one registration can be lost.
            eventListenerList = Collections.synchronizedList(new ArrayList<EventListener>());
        }
        eventListenerList.add(eventListener);
    }

    @Override
    public void postEvent(Event event) {
        if (eventListenerList != null) {
            // Iterating a synchronizedList is not locked here, so an add or remove during posting
            // can throw ConcurrentModificationException. Listeners run on the caller's thread.
            for (EventListener eventListener : eventListenerList) {
                eventListener.onEvent(event);
            }
        }
    }

    @Override
    public void removeEventListener(EventListener eventListener) {
        if (eventListenerList != null) {
            eventListenerList.remove(eventListener);
        }
    }
}
