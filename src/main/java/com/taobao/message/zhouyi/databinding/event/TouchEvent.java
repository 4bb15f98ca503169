/*
 * Extends Event with the MotionEvent that triggered it. The constructor without a position passes
 * 0 to Event, as ClickEvent's short constructor does. The MotionEvent reference is stored as
 * given.
 */
package com.taobao.message.zhouyi.databinding.event;

import android.view.MotionEvent;
import android.view.View;

/**
 *
 * OnTouch事件
 *
 */
public class TouchEvent extends Event {

    public MotionEvent motionEvent;

    public TouchEvent(View source, String event, String xPath,
                       int position, MotionEvent motionEvent) {
        super(source, event, xPath, position);
        this.motionEvent = motionEvent;
    }

    public MotionEvent getMotionEvent() {
        return motionEvent;
    }

    public TouchEvent(View source, String event, String xPath, MotionEvent motionEvent) {
        super(source, event, xPath, 0);
        this.motionEvent = motionEvent;
    }

}
