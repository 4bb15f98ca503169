package app.dx.tiny.event;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.expression.event.DXEvent;

/**
 * Carries a JSON payload that GarsaVexEventHandler passes to the script as the first extra argument.
 */
public class JsonEvent extends DXEvent {
    public JSONObject payload;
    protected JsonEvent() {
        super(0);
    }
}
