/*
 * Declares the cart-count API call: type is sent as a parameter and a Count arrives through an
 * RxJava Observable.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import rx.Observable;

public interface CargoCountApi {

    @Api("mtop.lst.purchase.union.cart.count")
    Observable<Count> count(@Param("type") String type);

}
