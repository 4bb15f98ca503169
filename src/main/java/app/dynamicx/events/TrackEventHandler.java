/*
 * Copies the entries of a map argument into next-page tracking properties through PageTracker,
 * converting keys and values to strings. Entries with a null key or value are skipped. Exceptions
 * are caught here, so a tracking failure does not reach the caller.
 */
package app.dynamicx.events;

import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import java.util.Map;
import java.util.Set;

import app.tracking2.PageTracker;

public class TrackEventHandler extends DXAbsEventHandler {
    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext context) {
        if (args == null || args.length < 1) {
            return;
        }

        try {
            // A first argument that is not a Map is ignored.
            if (args[0] instanceof Map) {
                Map map = (Map) args[0];
                if (map != null) {
                    Set<Map.Entry> entrySet = map.entrySet();
                    for (Map.Entry entry : entrySet) {
                        if (entry == null || entry.getKey() == null || entry.getValue() == null) {
                            continue;
                        }

                        String key = entry.getKey().toString();
                        String v = entry.getValue().toString();
                        PageTracker.getInstance().setNextPageProperty(key, v);
                    }
                }
            }


        } catch (Exception e) {
        }


    }
}
