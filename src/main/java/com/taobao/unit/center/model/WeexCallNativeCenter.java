package com.taobao.unit.center.model;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners that Weex pages' calls to native code go to: a card bridge registers itself while
 * it lives and unregisters when it is destroyed.
 */
public class WeexCallNativeCenter {

    private static final List<WeexListener> sListeners = new CopyOnWriteArrayList<>();

    public static void registerListener(WeexListener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void unRegisterListener(WeexListener listener) {
        sListeners.remove(listener);
    }
}
