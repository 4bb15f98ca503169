package app.client.core.page.dinamic.component.range.event;

import com.taobao.android.dinamicx.expression.event.DXEvent;

/**
 * A range control (a count stepper) of a template changed: value is its new count.
 */
public class RangeEvent extends DXEvent {
    public int value;

    public RangeEvent(long eventId) {
        super(eventId);
    }
}
