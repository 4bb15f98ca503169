package d.c.f.nav.error;

import android.taobao.windvane.service.WVEventContext;
import android.taobao.windvane.service.WVEventListener;
import android.taobao.windvane.service.WVEventResult;

/**
 * WindVane's first-priority event listener that the web start-up registers: it takes no event for
 * itself, so each one goes on to the listeners after it.
 */
public class ForwardEventListener implements WVEventListener {

    @Override
    public WVEventResult onEvent(int id, WVEventContext context, Object... params) {
        return null;
    }
}
