/*
 * Turns the event arguments into a list of strings and hands it to the message dispatcher as the
 * primary list. A String array is wrapped as it is; anything else is converted element by element.
 */
package app.dynamicx.events;

import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.dispatch.MessageDispatcher;

//添加主要数据列表
public class AddListEventHandler extends DXAbsEventHandler {
    @Override
    public void handleEvent(DXEvent dxEvent, Object[] args, DXRuntimeContext runtimeContext) {
        try {
            List<String> list = null;
            if(args instanceof String[]) {
                // Arrays.asList gives a fixed-size view backed by the argument array, so no copy
                // is made.
                list = Arrays.asList((String[]) args);
            } else {
                list = new ArrayList<>();
                for(int i = 0; i < args.length; i++) {
                    // Null elements become empty strings so that list positions match argument
                    // positions; for example args {"a", null, 3} give ["a", "", "3"].
                    list.add(args[i] == null ? "" : args[i].toString());
                }
            }

            // A null argument array throws before this point and the exception is dropped, so
            // nothing is shown.
            MessageDispatcher.showPrimary(list);
        } catch (Exception e){

        }
    }
}
