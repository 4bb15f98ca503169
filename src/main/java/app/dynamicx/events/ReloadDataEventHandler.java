/*
 * Passes the first argument's map to the list component that owns the template. It walks from the
 * root view up through its parents to the first view whose list_cmpt_tag_render tag holds a
 * ListItemViewComponent. The reload happens only when that same view also carries a ListHolder
 * under list_view_tag_render. Failures are reported as a custom tracking hit.
 */
package app.dynamicx.events;

import android.util.Log;
import android.view.View;

import com.alibaba.wireless.lst.turbox.R;
import com.alibaba.wireless.lst.turbox.ext.layout.ListItemViewComponent;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import java.util.Map;

import app.tracking2.PageTracker;

//重新加载列表数据
public class ReloadDataEventHandler extends DXAbsEventHandler {
    @Override
    public void handleEvent(DXEvent dxEvent, Object[] args, DXRuntimeContext runtimeContext) {
        try {
            if(args == null || args.length < 1) return;
            // The cast does not check the map's contents. A non-map argument throws, and the catch
            // below reports it.
            Map<String, Object> params = (Map<String, Object>) args[0];

            View view = runtimeContext.getRootView();
            while (view != null) {
                if (view.getTag(R.id.list_cmpt_tag_render) instanceof ListItemViewComponent) {
                    ListItemViewComponent render = (ListItemViewComponent) view.getTag(R.id.list_cmpt_tag_render);
                    if (view.getTag(R.id.list_view_tag_render) instanceof ListItemViewComponent.ListHolder) {
                        ListItemViewComponent.ListHolder holder = (ListItemViewComponent.ListHolder) view.getTag(R.id.list_view_tag_render);
                        render.reload(holder, params);
                    }
                    // The search stops at the first component-tagged view even when that view has
                    // no holder, so views further up are not tried.
                    return;
                }
                // Each iteration climbs one level; without any tagged ancestor the loop ends at a
                // null parent and nothing is reloaded.
                view = (View) view.getParent();
            }
        } catch (Exception e){
            PageTracker.HitBuilder customBuilder = PageTracker.newCustomHit("DXReloadDataEventHandler");
            customBuilder.setControl("handleEvent");
            customBuilder.putProperty("handle_exception", Log.getStackTraceString(e));
            customBuilder.send2();
        }

    }
}
