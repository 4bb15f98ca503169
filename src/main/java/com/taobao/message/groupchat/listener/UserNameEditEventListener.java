package com.taobao.message.groupchat.listener;

import com.taobao.message.kit.tools.event.Event;

/** Told of the name-edit page's "UserNameEditEvent" events (its data is the action's number). */
public interface UserNameEditEventListener {
    void onEvent(Event<?> event);
}
