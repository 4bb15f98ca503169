/*
 * DXEvent that carries a public text string, null until set, plus its event id.
 */
package dx.event.data;

import com.taobao.android.dinamicx.expression.event.DXEvent;

public class TextEvent extends DXEvent {
    public String text;

    public TextEvent(long eventId) {
        super(eventId);
    }
}
