/*
 * Stores a "selectedIndex" from the first argument's map and rebinds the nearest enclosing
 * DinamicComponent with data.selectedIndex set to it. The search starts at the template root view
 * and climbs through its parents to the first view whose tag_render tag holds a component.
 * Failures are reported as a custom tracking hit.
 */
package app.dynamicx.events;

import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.turbox.R;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import java.util.Map;

import app.dinamic.component.DinamicComponent;
import app.tracking2.PageTracker;

//刷新数据
public class RefreshDataEventHandler extends DXAbsEventHandler {

    /**
     * The index is kept on the handler instance, so a value set by one event persists for later
     * events that omit it. It starts at "0".
     */
    public String selectedIndex = "0";

    @Override
    public void handleEvent(DXEvent dxEvent, Object[] args, DXRuntimeContext runtimeContext) {
        try {
            if(args == null || args.length < 1){
                return;
            }
            // A non-map first argument throws ClassCastException, which the catch below reports.
            Map<String, Object> param = (Map<String, Object>) args[0];
            if (param.containsKey("selectedIndex")) {
                // The value must be a String. A number here throws, gets reported, and leaves the
                // previous index in place.
                selectedIndex = (String) param.get("selectedIndex");
            }
            //bindData
            View view = runtimeContext.getRootView();
            while (view != null) {
                if (view.getTag(R.id.tag_render) instanceof DinamicComponent) {
                    // The bound data holds only data.selectedIndex, for example
                    // {"data":{"selectedIndex":"2"}}.
                    JSONObject newData = new JSONObject();
                    JSONObject dataObj = new JSONObject();
                    dataObj.put("selectedIndex", selectedIndex);
                    newData.put("data", dataObj);
                    DinamicComponent render = ((DinamicComponent) view.getTag(R.id.tag_render));
                    render.bindView(view, newData);
                    // Only the nearest tagged view is rebound, and the search ends there.
                    return;
                }
                // Each iteration climbs one level; the loop ends at a tagged view or a null
                // parent.
                view = (View) view.getParent();
            }

        } catch (Exception e){
            PageTracker.HitBuilder customBuilder = PageTracker.newCustomHit("DXRefreshDataEventHandler");
            customBuilder.setControl("handleEvent");
            customBuilder.putProperty("handle_exception", Log.getStackTraceString(e));
            customBuilder.send2();
        }

    }

}
