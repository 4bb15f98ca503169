/*
 * Handles a property tap in a DinamicX SKU view. A "property" event resets the item's leaf
 * selection, cart dict, property totals, count and price to empty or zero and forwards the item as
 * secondPropertyValue. A "leafProperty" event forwards it as leafPropertyValue and reports it as
 * exposed to a SkuTurboDialog that is still alive.
 */
package trade.sku.dx.handler;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.sku.SkuTurboDialog;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import app.ui.helper.ViewUtils2;

public class PropertySelectEventHandler extends DXAbsEventHandler {

    @Override
    public void handleEvent(DXEvent dxEvent, Object[] objects, DXRuntimeContext dxRuntimeContext) {
        if (objects == null || objects.length < 1) {
            return;
        }

        JSONObject subData = (JSONObject)dxRuntimeContext.getSubData();
        if (subData == null) {
            return;
        }

        // String.valueOf turns a null first argument into "null", which matches neither type.
        String type = String.valueOf(objects[0]);
        String nodeKey = null;
        if (TextUtils.equals("property", type)) {
            subData.put("leafPropertyValue", new JSONObject());
            subData.put("addCargoOfferDict", new JSONObject());
            subData.put("propertyTotalCountDict", new JSONObject());
            subData.put("totalCount", "0");
            subData.put("totalPrice", "0");
            nodeKey = "secondPropertyValue";
        } else if (TextUtils.equals("leafProperty", type)) {
            nodeKey = "leafPropertyValue";
        }
        // offset is reset to "0" for every type, including types that return right after without
        // forwarding anything.
        subData.put("offset", "0");
        if (TextUtils.isEmpty(nodeKey)) {
            return;
        }

        JSONObject args = new JSONObject();
        // The whole sub-data object is sent under nodeKey, so the receiving handler sees the reset
        // fields written above.
        args.put(nodeKey, subData);
        // 更新leafPropertyValue或secondPropertyValue
        dxRuntimeContext.getEventHandlerWithId(6454351963276986773l).handleEvent(dxEvent, new Object[] { args }, dxRuntimeContext);

        if (TextUtils.equals(nodeKey, "leafPropertyValue")) {
            Activity activity = ViewUtils2.findActivity(dxRuntimeContext.getRootView());
            if (activity instanceof SkuTurboDialog && !activity.isFinishing()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (!activity.isDestroyed()) {
                        ((SkuTurboDialog) activity).onOfferExposed(subData);
                    }
                } else {
                    ((SkuTurboDialog) activity).onOfferExposed(subData);
                }
            }
        }
    }
}
