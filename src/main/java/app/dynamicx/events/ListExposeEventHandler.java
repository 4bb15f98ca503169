/*
 * Reports an exposure hit for one list item. It needs at least four arguments: page, control,
 * object type and object id. An optional index map at position 4 supplies section and index, and
 * an optional source map sits at position 5. The object id is joined with section and index into
 * an "objs" property, and the flattened index map is added to the properties. Failures are
 * reported as a custom hit with the stack trace.
 */
package app.dynamicx.events;

import android.util.Log;

import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import java.util.HashMap;
import java.util.Map;

import app.tracking2.PageTracker;
import template.params.MapUtil;

/**
 * Expose事件，统计列表中的商品曝光
 */
public class ListExposeEventHandler extends DXAbsEventHandler {


    @Override
    public void handleEvent(DXEvent dxEvent, Object[] args, DXRuntimeContext runtimeContext) {


        try {
            if (args != null && args.length >= 4) {
                String page = String.valueOf(args[0]);
                String control = String.valueOf(args[1]);
                String objType = String.valueOf(args[2]);
                String obj = String.valueOf(args[3]);

                Map<String, String> indexInfo = null;
                // Section and index both default to "1" when no index map is given or when it
                // lacks "__section__" or "__index__".
                String pageSection = "1";
                String pageIndex = "1";
                if (args.length > 4 && args[4] instanceof Map) {
                    indexInfo = (Map<String, String>)args[4];
                    // String.valueOf accepts non-string values, so an Integer 3 becomes "3". A key
                    // that is present with a null value gives "null".
                    pageIndex = indexInfo.containsKey("__index__") ? String.valueOf(indexInfo.get("__index__")) : pageIndex;
                    pageSection = indexInfo.containsKey("__section__") ? String.valueOf(indexInfo.get("__section__")) : pageSection;
                }
                Map<String, String> source = null;
                if(args.length > 5 && args[5] instanceof Map) {
                    source = MapUtil.flattenMap((Map<String, String>) args[5]);
                }

                Map<String, String> otherData = new HashMap<>();
                otherData.put("obj_type", objType);
                // For obj "item42", section "2" and index "5" this builds "item42.2.5". With no
                // index map the value is "item42.1.1".
                otherData.put("objs", obj + "." + pageSection + "." + pageIndex);
                // The index map's entries are added after obj_type and objs, so matching keys in
                // it replace those two values.
                otherData.putAll(MapUtil.flattenMap(indexInfo));

                PageTracker.HitBuilder hb = PageTracker.newExposeHit(page);
                hb.setControl(control);
                hb.setSource(source);
                hb.putAllProperties(otherData);
                hb.send2();
            }

        } catch (Exception e){
            // This custom hit name identifies failures of the list exposure handler.
            PageTracker.HitBuilder customBuilder = PageTracker.newCustomHit("DXEventHandlerListExpose");
            customBuilder.setControl("handleEvent");
            customBuilder.putProperty("handle_exception", Log.getStackTraceString(e));
            customBuilder.send2();
        }

    }

}
