/*
 * Holds whether a red dot shows and its count; both fields are volatile, so a write on one thread
 * is visible to readers on another.
 */
package com.alibaba.wireless.lst.page.profile.data;

public class RedDotEvent {

    public RedDotEvent() {
    }

    public RedDotEvent(boolean hasRedDot, int num) {
        mHasRedDot = hasRedDot;
        mNum = num;
    }
    //是否有红点
    public volatile boolean mHasRedDot;
    //数量
    public volatile int mNum;
}
