package com.tmall.atm.atmbiz.thirdpartyapp.bridge.rapi;

/**
 * A request to the ATM host app: the API name and its data (a JSON text).
 */
public class RApi {

    private String api;
    private String data;

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
