package com.taobao.message.zhouyi.databinding;

import com.taobao.message.kit.eventbus.EventBus;

/**
 * The data side of a bound page: its observable fields by name ("$" + field), the event bus its
 * views post to and that tells the bindings to refresh (notifySyncManager).
 */
public interface IViewModel {
    EventBus getEventBus();

    void notifySyncManager();

    IObserableField getValue(String key);
}
