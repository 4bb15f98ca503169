package com.taobao.android.dinamicx;

import com.taobao.android.dinamicx.widget.event.DXControlEvent;
import com.taobao.android.dinamicx.widget.event.IDXControlEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes the control events that widgets post to the listeners of their engine.
 */
public class DXControlEventCenter {

    private final List<IDXControlEventListener> listeners = new ArrayList<>();

    public void registerListener(IDXControlEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void postEvent(DXControlEvent event) {
        if (event == null) {
            return;
        }
        for (IDXControlEventListener l : new ArrayList<>(listeners)) {
            l.receivedControlEvent(event);
        }
    }
}
