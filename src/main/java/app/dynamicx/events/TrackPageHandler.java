/*
 * Sends a click hit for the current page from a DinamicX event, using the first argument as the
 * control name. The page name and "spm-cnt" come from the tracker's page properties for the
 * Activity that ActivityTracker reports as current, and the spm is set only when it is non-empty.
 * If the second argument is a Map, its entries are added as string properties before the hit is
 * sent.
 */
package app.dynamicx.events;

import android.text.TextUtils;

import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.ut.mini.UTPageHitHelper;

import java.util.HashMap;
import java.util.Map;

import app.tracking2.PageTracker;
import app.ui.helper.ActivityTracker;

public class TrackPageHandler extends DXAbsEventHandler {
    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext context) {
        if (args == null || args.length < 1) {
            return;
        }

        Map<String, String> map = UTPageHitHelper.getInstance().getPageProperties(ActivityTracker.getInstance().getCurrentActivity());
        String pageName = UTPageHitHelper.getInstance().getCurrentPageName();
        String controlName = args[0].toString();

        String spmCnt = null;
        // A missing map or a missing key leaves spmCnt null, so no spm is set.
        if (map != null && map.containsKey("spm-cnt")) {
            spmCnt = map.get("spm-cnt");
        }

        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(pageName);
        hitBuilder.setControlName(controlName);
        if (!TextUtils.isEmpty(spmCnt)) {
            hitBuilder.setSpm(spmCnt);
        }

        if (args.length > 1 && args[1] instanceof Map) {
            Map<String, String> map1 = new HashMap<>();
            Map map2 = (Map) args[1];
            for (Object o : map2.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                // Each key and value is converted to a String with toString before being added.
                String key = entry.getKey().toString();
                String v = entry.getValue().toString();
                map1.put(key, v);
            }
            hitBuilder.putAllProperties(map1);
        }

        // Without a second argument, the hit carries only the page name, the control name and the
        // spm, if one was set.
        hitBuilder.send2();
    }

    /**
     * 这是绑定Event时调用
     */
    @Override
    public void prepareBindEventWithArgs(Object[] args, DXRuntimeContext context) {
         super.prepareBindEventWithArgs(args, context);
    }
}
