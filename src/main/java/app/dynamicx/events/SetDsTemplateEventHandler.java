/*
 * Wraps the third argument's map in a DataSourceHolder, with its "dsTemplateName" value as the
 * text, and posts the holder on the default event bus. Fewer than three arguments post nothing. A
 * non-map third argument still posts a holder, with an empty JSON object and no text.
 */
package app.dynamicx.events;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import java.util.Map;

import dx.event.data.DataSourceHolder;
import app.event2.EventBus2;

public class SetDsTemplateEventHandler extends DXAbsEventHandler {
    @Override
    public void handleEvent(DXEvent dxEvent, Object[] args, DXRuntimeContext runtimeContext) {
        if(args == null || args.length < 3) return;
        // The first two arguments are not read by this handler.
        DataSourceHolder holder = new DataSourceHolder();
        holder.json = new JSONObject();
        if(args[2] instanceof Map) {
            holder.json.putAll((Map<? extends String, ?>) args[2]);
            holder.text = holder.json.getString("dsTemplateName");
        }
        EventBus2.getDefault().post(DataSourceHolder.class, holder);
    }
}
