/*
 * One offer row in the cart, backed by the JSON map of BaseCargoInfo. Most getters read map keys
 * directly; primitive getters give 0 or false for missing keys. Step prices, content tags and
 * properties are parsed from their arrays once and cached in public fields. Title tags are parsed
 * again on every call. Two rows are equal when their offer ids match.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.lst.business.pojo.Pojo;

import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Pojo
public class OfferCargo extends BaseCargoInfo {

    public String getMessage() {
        return getString("message");
    }

    /**
     * Cache for getStepPrices; once set, it is not refreshed from the map. Setting it back to null
     * makes the next call parse again.
     */
    public List<StepPrice> stepPrices;

    public List<StepPrice> getStepPrices() {
        if (stepPrices == null) {
            stepPrices = JSON.parseArray(JSON.toJSONString(getJSONArray("stepPrices")), StepPrice.class);
        }
        return stepPrices;
    }

    /**
     * Cache for getContentTags, filled from the "contentTags" key despite the field's name.
     */
    public List<Offer.NewTagsList> newTagsLists;
    public List<Offer.NewTagsList> getContentTags() {
        if (newTagsLists == null) {
            newTagsLists = JSON.parseArray(JSON.toJSONString(getJSONArray("contentTags")), Offer.NewTagsList.class);
        }
        return newTagsLists;
    }

    public String getBuyPrice() {
        return getString("buyPrice");
    }

    public String getCouponDesc() {
        return getString("couponDesc");
    }

    public String getDiscountPrice() {
        return getString("discountPrice");
    }

    public JSONObject getError() {
        return getJSONObject("error");
    }

    public String getImageUrl() {
        return getString("imageUrl");
    }

    /**
     * Returns 0 when "limitCount" is missing.
     */
    public int getLimitCount() {
        return getIntValue("limitCount");
    }

    /**
     * Returns the boxed value, so a missing "limited" key gives null, not false.
     */
    public Boolean getLimited() {
        return getBoolean("limited");
    }

    public String getManFanDesc() {
        return getString("manFanDesc");
    }

    public int getMinOrderQuantity() {
        return getIntValue("minOrderQuantity");
    }

    public int getMinOrderRate() {
        return getIntValue("minOrderRate");
    }

    public long getOfferId() {
        return getLongValue("offerId");
    }

    public String getPrice() {
        return getString("price");
    }

    /**
     * Cache for getProperties; the elements are raw Maps with no typed fields.
     */
    public List<Map> properties;
    public List<Map> getProperties() {
        if (properties == null) {
            properties = JSON.parseArray(JSON.toJSONString(getJSONArray("properties")), Map.class);
        }
        return properties;
    }

    public String getSpecId() {
        return getString("specId");
    }

    public String getTitle() {
        return getString("title");
    }


    /**
     * Not cached, so each call builds a new list.
     */
    public List<TitleTag> getTitleTags() {

        return JSON.parseArray(JSON.toJSONString(getJSONArray("titleTags")), TitleTag.class);
    }

    public String getTotalPrice() {
        return getString("totalPrice");
    }

    public int getTradableQuantity() {
        return getIntValue("tradableQuantity");
    }

    public String getUnit() {
        return getString("unit");
    }

    /**
     * This reads getBoolean. A missing "checked" is treated as false.
     */
    public boolean isChecked() {
        return Boolean.TRUE.equals(getBoolean("checked"));
    }

    /**
     * Compares only offer ids, so two rows of the same offer with different spec ids are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else {
            if (o instanceof OfferCargo) {
                OfferCargo cargo = (OfferCargo)o;

                return getOfferId() == cargo.getOfferId();
            }
        }
        return false;
    }

    /**
     * Small tag shown with a title, holding only an image URL.
     */
    @Pojo
    public static class TitleTag implements IMTOPDataObject {
        public String imageUrl;
    }
}
