/*
 * Builds and sends the cart calc request. It serializes the optional CargoActionData to JSON and
 * calls CalCargoApi.requestCargo through the net service, returning its Observable.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

import com.alibaba.fastjson.JSON;

import app.service2.Services;

import rx.Observable;

public class NewCargoOptApiLoader {

    public static Observable<CalCargoResponse> request(String type, String action, CargoActionData actionData) {

        String dataString = null;


        // With no action data, actionData is sent as null, not as empty JSON.
        if (actionData != null) {
            dataString = JSON.toJSONString(actionData);

        }
        return Services.getNetService().create(CalCargoApi.class).requestCargo(type, action, dataString);
    }

    /**
     * For actions that need no item data.
     */
    public static Observable<CalCargoResponse> request(String type, String action) {
        return request(type, action, null);
    }



}
