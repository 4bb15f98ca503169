/*
 * DXEvent carrying a public JSON object payload, null until a caller sets it, together with its
 * event id.
 */
package dx.event.data;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.expression.event.DXEvent;

public class JsonEvent extends DXEvent {
    public JSONObject json;

    public JsonEvent(long eventId) {
        super(eventId);
    }
}
