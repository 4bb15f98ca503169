/*
 * Finishes the Activity hosting a clicked view by walking up from the widget through its View
 * parents until one whose Context is an Activity is found. If none is found, nothing happens.
 */
package app.dinamic.event;

import android.app.Activity;
import android.view.View;

import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;

public class CloseActivityHandler extends AbsDinamicEventHandler {
    public CloseActivityHandler() {
        super();
    }

    @Override
    public void handleEvent(View widget, Object newValue) {
        super.handleEvent(widget, newValue);

        View item = widget;
        while (item != null) {
            // A view whose Context is not an Activity is passed over, and its parent is tried
            // next.
            if (item.getContext() instanceof Activity) {
                ((Activity) item.getContext()).finish();
                break;
            }
            // Stops once there is no parent that is a View.
            item = item.getParent() instanceof View ? (View) item.getParent() : null;
        }
    }
}
