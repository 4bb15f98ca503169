/*
 * Seller company info stored as a JSON map, with string getters and a coupon flag. The activity
 * list is parsed once into Activity objects, and only when the key is present.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.Pojo;

import java.util.List;

@Pojo
public class Company extends JSONObject {
    public static final String KEY_COUPON_TIP = "couponTip";
    public static final String KEY_HAS_COUPON = "hasCoupon";


    /**
     * Tells an absent "hasCoupon" key apart from one that is present, which getHasCoupon alone
     * cannot do because both can give null.
     */
    public boolean containsHasCoupon() {
        return containsKey(KEY_HAS_COUPON);
    }
    public String getCouponTip() {
        return getString(KEY_COUPON_TIP);
    }

    public String getHasCoupon() {
        return getString(KEY_HAS_COUPON);
    }
    /**
     * Cache for getActivities; it stays null while the map has no "activities" key.
     */
    public List<Activity> activities;

    /**
     * The key is checked again on each call while the cache is null, so a key added later is
     * parsed on the next call.
     */
    public List<Activity> getActivities() {
        if (activities == null && containsKey("activities")) {
            activities = JSON.parseArray(JSON.toJSONString(getJSONArray("activities")), Activity.class);
        }
        return activities;
    }

    public String getLoginId() {
        return getString("loginId");
    }

    public String getName() {
        return getString("name");
    }

    public String getShopUrl() {
        return getString("shopUrl");
    }

    public String getUserId() {
        return getString("userId");
    }
}
