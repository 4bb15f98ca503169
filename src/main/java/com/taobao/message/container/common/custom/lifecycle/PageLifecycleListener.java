/*
 * Base adapter that maps lifecycle steps to empty hooks that subclasses can override. It can be
 * registered either as a listener or as an Rx consumer, and both paths end in the same switch.
 */
package com.taobao.message.container.common.custom.lifecycle;

import io.reactivex.functions.Consumer;

public class PageLifecycleListener implements Consumer<PageLifecycle>, OnPageLifecycleEventListener {
    @Override
    public void onLifecycleEvent(PageLifecycle event) {
        handlerLifecycleEvent(event);
    }

    @Override
    public void accept(PageLifecycle event) {
        handlerLifecycleEvent(event);
    }

    private void handlerLifecycleEvent(PageLifecycle event) {
        // Only six steps have hooks; PAGE_READY, PAGE_ACTIVITY_CREATED and
        // PAGE_SAVE_INSTANCE_STATE match no case and are ignored.
        switch (event) {
            case PAGE_CREATE:
                onCreate();
                break;
            case PAGE_PAUSE:
                onPause();
                break;
            case PAGE_RESUME:
                onResume();
                break;
            case PAGE_START:
                onStart();
                break;
            case PAGE_STOP:
                onStop();
                break;
            case PAGE_DESTORY:
                onDestroy();
                break;
        }
    }

    public void onCreate(){

    }

    public void onDestroy() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onStart() {

    }

    public void onStop() {

    }
}
