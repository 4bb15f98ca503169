/*
 * When the runtime context is an Activity, sets its result to RESULT_FIRST_USER with the boolean
 * extra "close" set to true and finishes it. It then forwards the same event and arguments to the
 * handler registered under a fixed id. The forward happens even when the context is not an
 * Activity.
 */
package app.event;

import android.app.Activity;
import android.content.Intent;

import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

public class CloseActivityEventHandler extends DXAbsEventHandler {
    @Override
    public void handleEvent(DXEvent dxEvent, Object[] objects, DXRuntimeContext runtimeContext) {

        if (runtimeContext.getContext() instanceof Activity) {
            Activity activity = (Activity) runtimeContext.getContext();
            Intent intent = new Intent();
            intent.putExtra("close", true);
            activity.setResult(Activity.RESULT_FIRST_USER, intent);
            activity.finish();
        }

        // 关闭界面的同时，再次触发事件
        DXAbsEventHandler  handler = runtimeContext.getEventHandlerWithId(-8053491455135314494L);
        handler.handleEvent(dxEvent,objects,runtimeContext);
    }

    @Override
    public void prepareBindEventWithArgs(Object[] objects, DXRuntimeContext dxRuntimeContext) {
        // Adds nothing to the parent's argument preparation.
        super.prepareBindEventWithArgs(objects, dxRuntimeContext);
    }

}
