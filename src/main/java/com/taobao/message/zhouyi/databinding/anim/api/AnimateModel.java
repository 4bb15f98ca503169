/*
 * Mutable holder for one animation request: a name, a type string, duration and delay as longs,
 * and the id of the target view, each with a plain getter and setter that do no validation.
 */
package com.taobao.message.zhouyi.databinding.anim.api;

/**
 * AnimateModel holds the animate data
 */
public class AnimateModel {
    /**
     * Candidate values for animType; setAnimType accepts any string, so nothing here enforces
     * them.
     */
    public final static String ANIM_TYPE_EASE = "ease";
    public final static String ANIM_TYPE_CURVE = "curve";
    public String animName;
    public String animType;
    public long duration;
    public long delay;
    /**
     * Stored as a bare int; no view lookup happens in this class.
     */
    public int viewId;

    public String getAnimName() {
        return animName;
    }

    public String getAnimType() {
        return animType;
    }

    public long getDelay() {
        return delay;
    }

    public long getDuration() {
        return duration;
    }

    public int getViewId() {
        return viewId;
    }

    public void setAnimName(String animName) {
        this.animName = animName;
    }

    public void setAnimType(String animType) {
        this.animType = animType;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }
}
