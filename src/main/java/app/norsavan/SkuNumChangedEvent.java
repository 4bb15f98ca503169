/*
 * Event carrying a picker's adjusted count, its unadjusted count and the click value.
 */
package app.norsavan;

import com.taobao.android.dinamicx.expression.event.DXEvent;

public class SkuNumChangedEvent extends DXEvent {
    public int num;
    public int baseNum;
    public int changeType;

    public SkuNumChangedEvent(long extraDataId) {
        super(extraDataId);
    }

}
