/*
 * DXEvent that carries one public int value, zero until set, alongside its event id.
 */
package dx.event.data;

import com.taobao.android.dinamicx.expression.event.DXEvent;

public class IntEvent extends DXEvent {
    public int value;

    public IntEvent(long eventId) {
        super(eventId);
    }
}
