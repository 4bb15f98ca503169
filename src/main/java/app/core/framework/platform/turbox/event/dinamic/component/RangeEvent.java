package app.core.framework.platform.turbox.event.dinamic.component;

import com.taobao.android.dinamicx.expression.event.DXEvent;

/**
 * A list component's visible range changed: first and last visible index and the item count.
 */
public class RangeEvent extends DXEvent {
    public int startIndex;
    public int endIndex;
    public int itemCount;

    public RangeEvent(long eventId) {
        super(eventId);
    }
}
