package com.taobao.message.container.common.custom.lifecycle;

/**
 * Told of each lifecycle step of the page.
 */
public interface OnPageLifecycleEventListener {
    void onLifecycleEvent(PageLifecycle event);
}
