// Stand-in for the UC web view SDK (com.uc.webview.export) over android.webkit: the core's event channel; events are kept in memory (there is no UC core).
package com.uc.webview.export.extension;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCCore {
    public static final List<Object[]> coreEvents = new CopyOnWriteArrayList<>();

    public static Object notifyCoreEvent(int type, Object data) {
        coreEvents.add(new Object[]{type, data});
        return null;
    }
}
