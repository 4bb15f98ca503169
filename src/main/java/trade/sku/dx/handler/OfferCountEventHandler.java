/*
 * Handles a quantity change on one offer in a DinamicX SKU view. From the changed item and the
 * page data it builds the selected offer, the updated cart entries, per-property totals and cart
 * summary, then hands them to a second event handler so the view can update. When the new quantity
 * is positive, it also tells a hosting SkuTurboDialog that is still alive that the offer's count
 * may have grown.
 */
package trade.sku.dx.handler;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.sku.SkuTurboDialog;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import app.client.core.page.dinamic.component.range.event.RangeEvent;
import app.ui.helper.ViewUtils2;
import app.sku.view.SkuCartCalculator;

public class OfferCountEventHandler extends DXAbsEventHandler {

    @Override
    public void handleEvent(DXEvent dxEvent, Object[] objects, DXRuntimeContext dxRuntimeContext) {
        // Only RangeEvent carries the new quantity; any other event type is ignored.
        if (!(dxEvent instanceof RangeEvent)) {
            return;
        }
        RangeEvent rangeEvent = (RangeEvent)dxEvent;

        // A page without a data object, or an item without sub-data, stops the handler before
        // anything is changed.
        JSONObject data = dxRuntimeContext.getRootView().getData().getJSONObject("data");
        if (data == null) {
            return;
        }

        JSONObject subData = (JSONObject)dxRuntimeContext.getSubData();
        if (subData == null) {
            return;
        }

        JSONObject argsObject = buildSelectedOffer(rangeEvent, data, subData);

        // 更新selectedOffer和addCargoOfferDict
        dxRuntimeContext.getEventHandlerWithId(6454351963276986773l).handleEvent(dxEvent, new Object[]{argsObject}, dxRuntimeContext);

        // Only a positive value triggers the dialog callback. An item with no offer object passes
        // an empty id.
        if (rangeEvent.value > 0) {
            JSONObject offer = subData.getJSONObject("offer");
            String offerId = offer == null ? "" : offer.getString("offerId");
            Activity activity = ViewUtils2.findActivity(dxRuntimeContext.getRootView());
            if (activity instanceof SkuTurboDialog && !activity.isFinishing()) {
                // isDestroyed exists only from API 17, so older devices skip that check and rely
                // on isFinishing alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (!activity.isDestroyed()) {
                        ((SkuTurboDialog) activity).onOfferNumMayAdded(offerId);
                    }
                } else {
                    ((SkuTurboDialog) activity).onOfferNumMayAdded(offerId);
                }
            }
        }
    }

    /**
     * selectedOffer always gets a copy of the current item, and an item with no offer or an empty
     * offerId returns with only that. Otherwise it writes this offer's entry into the page's own
     * addCargoOfferDict, recomputes the leaf property's total from it, and adds the summary fields
     * from summarizeCargo. The page's dicts are updated in place, and data must hold
     * addCargoOfferDict, propertyTotalCountDict and leafPropertyValue, or a call on a null object
     * throws.
     */
    public final JSONObject buildSelectedOffer(RangeEvent event, JSONObject data, JSONObject currentOffer) {
        JSONObject argsObject = new JSONObject();
        argsObject.put("selectedOffer", currentOffer.clone());

        JSONObject offerObject = currentOffer.getJSONObject("offer");
        if (offerObject == null || TextUtils.isEmpty(offerObject.getString("offerId"))) {
            return argsObject;
        }

        JSONObject addCargoOfferDict = data.getJSONObject("addCargoOfferDict");
        // putAll replaces any earlier entry with the same offerId, so the dict keeps one entry per
        // offer with its latest quantity.
        addCargoOfferDict.putAll(wrapOfferQuantity(offerObject, SkuCartCalculator.buildOfferData(event, offerObject)));
        argsObject.put("addCargoOfferDict", addCargoOfferDict);

        JSONObject propertyTotalCountDict = data.getJSONObject("propertyTotalCountDict");
        // This runs after the cart dict update, so the property total already includes the new
        // quantity.
        propertyTotalCountDict.putAll(sumPropertyQuantity(data.getJSONObject("leafPropertyValue"), addCargoOfferDict));
        argsObject.put("propertyTotalCountDict", propertyTotalCountDict);

        argsObject.putAll(SkuCartCalculator.summarizeCargo(addCargoOfferDict));
        return argsObject;
    }

    /**
     * Returns a one-entry object that maps offerId to a copy of the offer; for example, quantity 3
     * gives quantity "3" and needDisablePlusButton false in that copy, and the original offer is
     * left unchanged.
     */
    public static JSONObject wrapOfferQuantity(JSONObject offerObject, int quantity) {
        JSONObject data = (JSONObject)offerObject.clone();
        data.put("quantity", String.valueOf(quantity));
        data.put("needDisablePlusButton", Boolean.valueOf(false));
        JSONObject addCargoOfferObject = new JSONObject();
        addCargoOfferObject.put(offerObject.getString("offerId"), data);
        return addCargoOfferObject;
    }

    /**
     * Adds up the cart quantities of the offers listed under the leaf property's prop.propValues
     * and returns the total as a string keyed by the leaf's valueId. For example, two values whose
     * cart entries hold "2" and "5" give "7"; a value with no offer or no cart entry adds 0.
     */
    public static JSONObject sumPropertyQuantity(JSONObject leafPropObj, JSONObject addCargoOfferDict) {
        int result = 0;

        JSONArray propValues = leafPropObj.getJSONObject("prop").getJSONArray("propValues");
        for (JSONObject propValue : (Iterable<JSONObject>) (Iterable) propValues) {
            JSONObject offer = propValue.getJSONObject("offer");
            if (offer != null) {
                JSONObject addCargoOfferObject = addCargoOfferDict.getJSONObject(offer.getString("offerId"));
                if (addCargoOfferObject != null) {
                    result += addCargoOfferObject.getIntValue("quantity");
                }
            }
        }
        JSONObject addCargoOfferObject = new JSONObject();
        addCargoOfferObject.put(leafPropObj.getString("valueId"), String.valueOf(result));
        return addCargoOfferObject;
    }
}
