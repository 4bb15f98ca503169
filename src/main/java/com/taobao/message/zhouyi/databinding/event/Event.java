/*
 * Base for view events: it records the source view, an event name, an xPath and a list position.
 * Subclasses pass these through their super call and add their own payload.
 */
package com.taobao.message.zhouyi.databinding.event;

import android.view.View;

public class Event {
    public View source;

    public String event;

    public String xPath;

    // recyclerview 的 position
    public int position;

    public Event(View source, String event,String xPath, int position) {
        this.source = source;
        this.event = event;
        this.xPath = xPath;
        this.position = position;
    }

    public String getEvent() {
        return event;
    }

    public int getPosition() {
        return position;
    }

    public View getSource() {
        return source;
    }

    public String getXPath() {
        return xPath;
    }
}
