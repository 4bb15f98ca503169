package app.core.framework.platform.turbox.event.dinamic.component;

import com.taobao.android.dinamicx.expression.event.DXEvent;

/**
 * A component scrolled to a position.
 */
public class ScrollEvent extends DXEvent {
    public int position;

    public ScrollEvent(long eventId) {
        super(eventId);
    }
}
