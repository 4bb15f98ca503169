/*
 * Handles a DinamicX event by taking the values of the JSON object passed as its first argument
 * and posting them, wrapped in a ValuesHolder, to the event bus of the activity that hosts the
 * root view.
 */
package trade.sku.dx.handler;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import app.event2.EventBus2;
import app.ui.helper.ViewUtils2;
import trade.sku.dx.model.ValuesHolder;

public class ExposeValuesEventHandler extends DXAbsEventHandler {

    @Override
    public void handleEvent(DXEvent dxEvent, Object[] args, DXRuntimeContext dxRuntimeContext) {
        // Nothing is posted when the first argument is missing or no activity is found; a first
        // argument that is not a JSONObject makes the cast throw.
        if (args != null && args.length >= 1 && args[0] != null) {
            Activity activity = ViewUtils2.findActivity(dxRuntimeContext.getRootView());
            if (activity != null) {
                EventBus2.getInstance(activity).post(ValuesHolder.class, new ValuesHolder(((JSONObject)args[0]).values()));
            }
        }
    }

}
