/*
 * Forwards an event's List argument to MessageDispatcher.showSecondary after the base handling.
 * Non-List arguments, including null, do nothing.
 */
package app.dinamic.event;

import android.view.View;

import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;

import java.util.List;

import app.ui.dispatch.MessageDispatcher;

/**
 * 追踪
 */
public class TrackEventHandler extends AbsDinamicEventHandler {
    @Override
    public void handleEvent(View view, String eventName, Object arg1, Object arg2, Object arg3) {
        super.handleEvent(view, eventName, arg1, arg2, arg3);

        // Catching Exception keeps a failing dispatch from propagating out of the event handler.
        try {
            if (arg1 instanceof List) {
                List paramsList = (List) arg1;
                MessageDispatcher.showSecondary(paramsList);
            }
        } catch (Exception e) {
            // errors while dispatching are ignored
        }
    }

}
