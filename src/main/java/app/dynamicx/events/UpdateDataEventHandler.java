/*
 * Merges the first argument's map into the "data" object of the runtime context's data, then asks
 * the template pipeline to run again from the root widget. The merge changes the existing JSON in
 * place. Nothing is posted when either the context data or its "data" object is missing. Any
 * exception is dropped.
 */
package app.dynamicx.events;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.event.DXControlEvent;
import com.taobao.android.dinamicx.widget.event.DXPipelineScheduleEvent;

import java.util.Map;

// Add params to data.data
public class UpdateDataEventHandler extends DXAbsEventHandler {
    @Override
    public void handleEvent(DXEvent dxEvent, Object[] args, DXRuntimeContext runtimeContext) {
        if (args == null || args.length < 1) return;
        try {
            if (args[0] instanceof Map) {
                Map<String, Object> params = (Map<String, Object>) args[0];
                JSONObject data = runtimeContext.getData();
                if (data == null) return;
                JSONObject emptyData = data.getJSONObject("data");
                if (emptyData == null) return;
                // putAll overwrites matching keys; for example {"count":1} merged into
                // {"count":0,"name":"x"} gives {"count":1,"name":"x"}.
                emptyData.putAll(params);

                // The schedule event is created and posted only after the merge, so the pipeline
                // works on the updated data.
                DXControlEvent scheduleEvent = new DXPipelineScheduleEvent();

                // walk up to the root widget
                DXWidgetNode widgetNode = runtimeContext.getWidgetNode();
                while (widgetNode != null) {
                    if (widgetNode.getParentWidget() != null) {
                        widgetNode = widgetNode.getParentWidget();
                    } else {
                        break;
                    }
                }
                // When the context has no widget node, the loop leaves widgetNode null and the
                // event is posted with a null sender.
                scheduleEvent.sender = widgetNode;
                runtimeContext.getDxControlEventCenter().postEvent(scheduleEvent);
            }
        } catch (Exception e) {
        }
    }
}
