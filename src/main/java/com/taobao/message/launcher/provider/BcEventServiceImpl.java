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
    public synchronized void addEventListener(EventListener eventListener) {
        if (eventListenerList == null) {
            // The creation check runs under the instance lock, so only one list is ever created.
            eventListenerList = Collections.synchronizedList(new ArrayList<EventListener>());
        }
        eventListenerList.add(eventListener);
    }

    @Override
    public void postEvent(Event event) {
        if (eventListenerList != null) {
            // Posting iterates a snapshot of the list, so an add or remove during posting does not
            // disturb delivery. Listeners run on the caller's thread.
            for (EventListener eventListener : eventListenerList.toArray(new EventListener[0])) {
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
