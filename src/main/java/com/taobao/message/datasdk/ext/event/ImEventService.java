package com.taobao.message.datasdk.ext.event;

import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.MessageLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The IM event channel of one signed-in account and channel: posted events go to every listener
 * on the poster's thread; a listener that throws does not stop the others.
 */
public class ImEventService implements EventService {
    public static final String TAG = "ImEventService";
    public String identifier;
    public String channelType;
    public long userId;
    public final List<EventListener> listeners = new CopyOnWriteArrayList<>();

    public ImEventService(String identifier, String channelType, long userId) {
        this.identifier = identifier;
        this.channelType = channelType;
        this.userId = userId;
    }

    @Override
    public void addEventListener(EventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeEventListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void postEvent(Event<?> event) {
        for (EventListener listener : listeners) {
            try {
                listener.onEvent(event);
            } catch (Throwable e) {
                MessageLog.e(TAG, "postEvent error " + identifier + " " + channelType + " " + e);
            }
        }
    }
}
