/*
 * DXEvent carrying a start index, a length, a column and a row, all public ints that default to
 * zero.
 */
package dx.event.data;

import com.taobao.android.dinamicx.expression.event.DXEvent;

public class RangeEvent extends DXEvent {
    public int startIndex;
    public int length;
    public int column;
    public int row;

    public RangeEvent(long eventId) {
        super(eventId);
    }
}
