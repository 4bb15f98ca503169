/*
 * Converts the event arguments to strings and hands them to the message dispatcher as the
 * secondary list. It mirrors the primary-list handler.
 */
package app.dynamicx.events;

import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.dispatch.MessageDispatcher;

//设置次要列表数据
public class SetListEventHandler extends DXAbsEventHandler {
    @Override
    public void handleEvent(DXEvent dxEvent, Object[] args, DXRuntimeContext runtimeContext) {
        try {
            List<String> list = null;
            if (args instanceof String[]) {
                // A String array is wrapped as a fixed-size view, with no copy.
                list = Arrays.asList((String[]) args);
            } else {
                list = new ArrayList<>();
                for (int i = 0; i < args.length; i++) {
                    // Null elements become "" so that positions stay aligned; for example {null,
                    // 5} gives ["", "5"].
                    list.add(args[i] == null ? "" : args[i].toString());
                }
            }

            // A null argument array throws above and the exception is dropped, so no list is
            // shown.
            MessageDispatcher.showSecondary(list);
        } catch (Exception e){

        }

    }
}
