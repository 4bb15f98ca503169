/*
 * Accepts any request body, wraps it in a NetRequest with a null second argument and returns the
 * untyped Observable from NetObservables.
 */
package com.alibaba.wireless.lstretailer.main.uiconfig.data;

import com.alibaba.wireless.service.net.NetRequest;

import app.observable.NetObservables;

import rx.Observable;

public class UIConfigRepository {
    public static Observable getBottomTabObservable(Object requestBody) {
        return NetObservables.requestObservable(
                new NetRequest(requestBody, null));
    }
}
