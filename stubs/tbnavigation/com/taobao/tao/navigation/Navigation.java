// Stand-in for the Taobao app's bottom-tab navigation (com.taobao.tao.navigation): keeps the tab
// listeners and tells them when a run or test reports a tab change (onTabChanged).
package com.taobao.tao.navigation;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Navigation {
    private static final List<ITBOnTabChangeListener> listeners = new CopyOnWriteArrayList<>();

    public static void addOnTabChangeListener(ITBOnTabChangeListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public static void onTabChanged(int index, String tabName) {
        for (ITBOnTabChangeListener listener : listeners) {
            listener.onTabChanged(index, tabName);
        }
    }
}
