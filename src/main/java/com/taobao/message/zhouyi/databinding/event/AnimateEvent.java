/*
 * Carries an animation request for one view: the attribute to animate, a type string and a
 * duration. The constructor sets all four, and the fields stay public and mutable.
 */
package com.taobao.message.zhouyi.databinding.event;

import android.view.View;

public class AnimateEvent {

    public String attrName;

    public View view;

    public String type;

    public long duration;

    public AnimateEvent(String attrName, View view, String type, long duration) {
        this.attrName = attrName;
        this.view = view;
        this.type = type;
        this.duration = duration;
    }

    public String getAttrName() {
        return attrName;
    }

    public long getDuration() {
        return duration;
    }

    public String getType() {
        return type;
    }

    public View getView() {
        return view;
    }
}
