package app.core.framework.platform.turbox.event.dinamic.component;

import com.taobao.android.dinamicx.expression.event.DXEvent;

/**
 * A tap on a component, carrying what was tapped.
 */
public class TapEvent extends DXEvent {
    public Object target;

    public TapEvent(long eventId) {
        super(eventId);
    }
}
