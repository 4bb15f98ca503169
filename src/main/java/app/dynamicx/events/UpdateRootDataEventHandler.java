/*
 * Merges the first argument's map into data.data of the root view's JSON, then rebinds the root
 * view through the DinamicComponent held in its tag_render tag. Missing JSON or a missing "data"
 * object is created before the merge.
 */
package app.dynamicx.events;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.turbox.R;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import java.util.Map;

import app.dinamic.component.DinamicComponent;

//Add params to data.data
public class UpdateRootDataEventHandler extends DXAbsEventHandler {
    @Override
    public void handleEvent(DXEvent dxEvent, Object[] args, DXRuntimeContext runtimeContext) {
        if( args.length < 1) {
            return;
        }
        // When the root view already has data, the merge changes that object in place. A newly
        // created object is not stored on the view and reaches it only through the rebind.
        JSONObject json = runtimeContext.getRootView().getData();
        if (json == null) {
            json = new JSONObject();
        }
        JSONObject data = json.getJSONObject("data");
        if(data == null) {
            data = new JSONObject();
            json.put("data", data);
        }
        // A non-map first argument merges nothing, but the view is still rebound with its current
        // data.
        if(args[0] instanceof Map) {
            data.putAll((Map<? extends String, ?>) args[0]);
        }
        // The rebind receives a copy of the top-level entries only, so the nested "data" object is
        // shared with the root view's JSON.
        JSONObject dataObj = new JSONObject();
        dataObj.putAll(json);
        DinamicComponent render = ((DinamicComponent)runtimeContext.getRootView().getTag(R.id.tag_render));
        //bind dx rootView
        if(render != null) {
            // Without a component in tag_render no rebind happens, though any in-place merge above
            // has already taken effect.
            render.bindView(runtimeContext.getRootView(), dataObj);
        }
    }
}
