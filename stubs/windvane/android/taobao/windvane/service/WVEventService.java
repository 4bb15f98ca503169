// Stand-in for the WindVane web container SDK (android.taobao.windvane.service.WVEventService): WindVane's event bus: listeners by priority (WV_FORWARD_EVENT first); onEvent
// calls them in order until one answers with success.
package android.taobao.windvane.service;

import java.util.ArrayList;
import java.util.List;

public class WVEventService {
    public static final int WV_FORWARD_EVENT = 1;
    public static final int WV_NORMAL_EVENT = 2;
    public static final int WV_BACKWARD_EVENT = 3;

    private static final WVEventService INSTANCE = new WVEventService();
    private final List<Object[]> listeners = new ArrayList<>();

    public static WVEventService getInstance() {
        return INSTANCE;
    }

    public void addEventListener(WVEventListener listener) {
        addEventListener(listener, WV_NORMAL_EVENT);
    }

    public synchronized void addEventListener(WVEventListener listener, int priority) {
        if (listener == null) {
            return;
        }
        int i = 0;
        while (i < listeners.size() && (Integer) listeners.get(i)[1] <= priority) {
            i++;
        }
        listeners.add(i, new Object[]{listener, priority});
    }

    public synchronized void removeEventListener(WVEventListener listener) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i)[0] == listener) {
                listeners.remove(i);
            }
        }
    }

    public WVEventResult onEvent(int id, WVEventContext context, Object... params) {
        List<Object[]> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (Object[] entry : copy) {
            WVEventResult r = ((WVEventListener) entry[0]).onEvent(id, context, params);
            if (r != null && r.isSuccess) {
                return r;
            }
        }
        return new WVEventResult(false);
    }

    public WVEventResult onEvent(int id) {
        return onEvent(id, null);
    }
}
