package com.taobao.message.chat.component.messageflow.probe;

import android.view.View;

/**
 * A bubble under analysis: the item it shows and its view, as it was when it came on screen.
 */
public class BubbleMonitorInfo<T> {
    public T t;
    public View view;

    public BubbleMonitorInfo(T t, View view) {
        this.t = t;
        this.view = view;
    }
}
