/*
 * Handles a template event by posting a new ConsultantEvent to the event bus that belongs to the
 * hosting Activity. Nothing happens when there are no parameters or when no Activity can be found
 * from the root view.
 */
package detail.event.handler;

import android.app.Activity;

import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import app.event2.EventBus2;
import app.ui.helper.ViewUtils2;

import java.util.Map;

public class ConsultantEventHandler extends DXAbsEventHandler {
    @Override
    public void handleEvent(DXEvent event, Object[] params, DXRuntimeContext context) {
        if (params == null || params.length < 1) {
            return;
        }

        Activity activity = ViewUtils2.findActivity(context.getRootView());
        // The Map only decides whether the event is posted; its contents are not passed on.
        if (activity != null && (params[0] instanceof Map)) {
            EventBus2.getInstance(activity).post(ConsultantEvent.class, new ConsultantEvent());
        }
    }
}
