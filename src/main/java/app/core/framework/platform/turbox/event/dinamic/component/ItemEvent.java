package app.core.framework.platform.turbox.event.dinamic.component;

import com.taobao.android.dinamicx.expression.event.DXEvent;

/**
 * An event about one item of a list component, carrying that item's data.
 */
public class ItemEvent extends DXEvent {
    public Object item;

    public ItemEvent(long eventId) {
        super(eventId);
    }
}
