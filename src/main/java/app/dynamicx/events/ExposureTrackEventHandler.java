/*
 * Reports an exposure hit to the page tracker, built from the event arguments: page, control,
 * optional extra properties at index 2 and an optional source map at index 3. Fewer than two
 * arguments send nothing. Any exception is reported as a custom hit that carries the stack trace.
 */
package app.dynamicx.events;

import android.util.Log;

import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import java.util.Map;

import app.tracking2.PageTracker;
import template.params.MapUtil;

/**
 * Expose事件，上报曝光统计
 */
public class ExposureTrackEventHandler extends DXAbsEventHandler {


    @Override
    public void handleEvent(DXEvent dxEvent, Object[] args, DXRuntimeContext runtimeContext) {


        try {
            if (args != null && args.length >= 2) {
                // String.valueOf makes a null page or control the text "null" instead of throwing.
                String part1 = String.valueOf(args[0]);
                String part2 = String.valueOf(args[1]);

                Map<String, String> otherData = null;
                // Non-map values at index 2 or 3 are ignored. Maps are flattened before they are
                // attached to the hit.
                if (args.length > 2 && args[2] instanceof Map) {
                    otherData = MapUtil.flattenMap((Map<String, String>) args[2]);
                }
                Map<String, String> source = null;
                if(args.length > 3 && args[3] instanceof Map) {
                    source = MapUtil.flattenMap((Map<String, String>) args[3]);
                }

                PageTracker.HitBuilder hb = PageTracker.newExposeHit(part1);
                hb.setControl(part2);
                hb.setSource(source);
                hb.putAllProperties(otherData);
                hb.send2();
            }

        } catch (Exception e){
            // A distinct custom hit name separates failures of this handler from those of the
            // click handler.
            PageTracker.HitBuilder customBuilder = PageTracker.newCustomHit("DXLst_ut_exposureEventHandler");
            customBuilder.setControl("handleEvent");
            customBuilder.putProperty("handle_exception", Log.getStackTraceString(e));
            customBuilder.send2();
        }

    }

}
