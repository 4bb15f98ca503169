/*
 * Passes a Dinamic event's list value unchanged to MessageDispatcher.showPrimary; null and
 * non-list values are ignored.
 */
package app.dinamic.event;

import android.view.View;

import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;

import java.util.List;

import app.ui.dispatch.MessageDispatcher;

@Deprecated
public class LegacyEventHandler extends AbsDinamicEventHandler {
    public LegacyEventHandler() {
        super();
    }

    @Override
    public void handleEvent(View widget, Object newValue) {
        super.handleEvent(widget, newValue);

        if(newValue == null) {
            return;
        }
        // Any List qualifies, including an empty one.
        if(newValue instanceof List) {
            List params = (List) newValue;
            MessageDispatcher.showPrimary(params);
        }
    }
}
