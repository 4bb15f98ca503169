/*
 * Clamps the length carried by a RangeEvent and forwards it to the handler registered under a
 * fixed id, keyed by the first argument. The event's length field is changed in place, so the
 * handler receiving the event sees the clamped value.
 */
package app.dynamicx.events;

import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.IDXEventHandler;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import java.util.HashMap;
import java.util.Map;

import dx.event.data.RangeEvent;

public class TextClampHandler extends DXAbsEventHandler {
    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext context) {
        if (args == null || args.length < 1) {
            return;
        }

        if (event instanceof RangeEvent) {
            RangeEvent rEvent = (RangeEvent) event;

            // A length above column is lowered to column, and one below row is raised to row. With
            // row 1 and column 5, 8 becomes 5, 0 becomes 1 and 3 stays 3. With row 5 and column 2,
            // 3 becomes 2.
            if (rEvent.length > rEvent.column) {
                rEvent.length = rEvent.column;
            } else if (rEvent.length < rEvent.row) {
                rEvent.length = rEvent.row;
            }

            String key = args[0].toString();
            // When no handler has this id, nothing is forwarded, but the clamp has already been
            // applied.
            IDXEventHandler handler2 = context.getEventHandlerWithId(6454351963276986773L);
            if (handler2 != null) {
                Map<String, String> map = new HashMap<>();
                map.put(key, String.valueOf(rEvent.length));
                // The forwarded argument is a one-entry map from the key to the length as a
                // string; key "k" with length 5 sends {"k": "5"}.
                handler2.handleEvent(event, new Object[]{map}, context);
            }
        }
    }

    /**
     * 这是绑定Event时调用
     */
    @Override
    public void prepareBindEventWithArgs(Object[] args,DXRuntimeContext context) {
         super.prepareBindEventWithArgs(args, context);
    }
}
