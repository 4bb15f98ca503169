package com.taobao.message.container.common.event;

import androidx.annotation.NonNull;

/**
 * An event sent down the component tree (container to layers to components), as opposed to a
 * BubbleEvent, which travels up to the parents.
 */
public class NotifyEvent<T> extends Event<T> {

    public NotifyEvent(@NonNull String name) {
        super(name);
    }

    public NotifyEvent(@NonNull String name, T object) {
        super(name, object);
    }
}
