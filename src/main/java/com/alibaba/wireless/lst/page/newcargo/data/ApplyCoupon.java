/*
 * Declares a network API with one method, which posts a coupon apply call with a type and uuid and
 * emits the raw JSONObject reply as an rx Observable. @Keep stops code shrinking from removing or
 * renaming it.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import rx.Observable;

@Keep
public interface ApplyCoupon {

    @Api(post = true, value = "mtop.lst.purchase.union.coupon.apply")
    Observable<JSONObject> applyCoupon(@Param("type") String type, @Param("uuid") String uuid);
}
