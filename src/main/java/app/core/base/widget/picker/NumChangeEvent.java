package app.core.base.widget.picker;

import com.taobao.android.dinamicx.expression.event.DXEvent;

/**
 * A number picker's change: inputNum is the number typed or stepped to, currentNum the number shown
 * before it, newQuantity the quantity that results.
 */
public class NumChangeEvent extends DXEvent {
    public int inputNum;
    public int currentNum;
    public int newQuantity;

    public NumChangeEvent(long eventId) {
        super(eventId);
    }
}
