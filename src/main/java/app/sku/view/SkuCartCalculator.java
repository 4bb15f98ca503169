package app.sku.view;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.GearPrice;

import app.client.core.page.dinamic.component.range.event.RangeEvent;

import java.math.BigDecimal;
import java.util.List;

/**
 * The add-to-cart sheet's arithmetic: the page data its template starts from, an offer's unit price
 * at a quantity (from its price ladder) and the count and price totals of the offers put in.
 */
public class SkuCartCalculator {

    /**
     * The sheet's page data: the offer data under "data" with empty cart dictionaries and zero
     * totals, which the sheet's event handlers then fill in.
     */
    public JSONObject buildOfferData(String offerId, JSONObject offerData) {
        JSONObject data = offerData == null ? new JSONObject() : (JSONObject) offerData.clone();
        data.put("addCargoOfferDict", new JSONObject());
        data.put("propertyTotalCountDict", new JSONObject());
        data.put("leafPropertyValue", new JSONObject());
        data.put("totalCount", "0");
        data.put("totalPrice", "0");
        JSONObject page = new JSONObject();
        page.put("offerId", offerId);
        page.put("data", data);
        return page;
    }

    /**
     * The count an offer of the sheet takes from its range control's event: the control's new value.
     */
    public static int buildOfferData(RangeEvent event, JSONObject offer) {
        return event.value;
    }

    /**
     * The price of one unit when buying quantity: the ladder tier the quantity reaches, else the
     * offer's price; null when the offer has no price.
     */
    public static BigDecimal getUnitPrice(JSONObject offer, int quantity) {
        if (offer == null) {
            return null;
        }
        String price = null;
        JSONArray gears = offer.getJSONArray("multiGearPriceModelList");
        if (gears != null && !gears.isEmpty()) {
            List<GearPrice> ladder = JSON.parseArray(gears.toJSONString(), GearPrice.class);
            price = GearPrice.getGearPrice(ladder, quantity);
        }
        if (TextUtils.isEmpty(price)) {
            price = offer.getString("price");
        }
        if (TextUtils.isEmpty(price)) {
            return null;
        }
        try {
            return new BigDecimal(price);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * totalCount and totalPrice (as strings) over the offers of the cart dictionary, each entry
     * an offer with its "quantity".
     */
    public static JSONObject summarizeCargo(JSONObject addCargoOfferDict) {
        int totalCount = 0;
        BigDecimal totalPrice = BigDecimal.ZERO;
        if (addCargoOfferDict != null) {
            for (String offerId : addCargoOfferDict.keySet()) {
                JSONObject offer = addCargoOfferDict.getJSONObject(offerId);
                if (offer == null) {
                    continue;
                }
                int quantity = offer.getIntValue("quantity");
                if (quantity <= 0) {
                    continue;
                }
                totalCount += quantity;
                BigDecimal unitPrice = getUnitPrice(offer, quantity);
                if (unitPrice != null) {
                    totalPrice = totalPrice.add(unitPrice.multiply(BigDecimal.valueOf(quantity)));
                }
            }
        }
        JSONObject summary = new JSONObject();
        summary.put("totalCount", String.valueOf(totalCount));
        summary.put("totalPrice", totalPrice.stripTrailingZeros().toPlainString());
        return summary;
    }
}
