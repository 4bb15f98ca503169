/*
 * Request object for the order-processing API. The constructor chooses the service, defaulting
 * when it is empty, and derives the API name from that service, while the remaining fields carry
 * the caller's parameters.
 */
package com.alibaba.wireless.lst.page.placeorder.main;

import android.text.TextUtils;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class PlaceOrderProcessRequest implements IMTOPDataObject {

    public static boolean DEBUG;

    public String API_NAME = "mtop.lst.makeorder.process";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;

    public String client = "wireless";

    public String service = "view";
    public String dataVersion = "0.4.0";
    public String param;
    public String extParams;
    public String scene;

    public String lastViewData;

    /**
     * An empty service becomes "orderMutilViewService", which selects "mtop.lst.makeorder.view".
     * For example, "orderChangedService" selects "mtop.lst.makeorder.change", and an unrecognised
     * service keeps "mtop.lst.makeorder.process".
     */
    public PlaceOrderProcessRequest(String service, String param, String extParams, String scene) {
        if (TextUtils.isEmpty(service)) {
            this.service = "orderMutilViewService";
        } else {
            this.service = service;
        }
        this.param = param;
        this.extParams = extParams;
        this.scene = scene;
        if ("orderMutilViewService".equals(this.service)) {
            API_NAME = "mtop.lst.makeorder.view";
        } else if ("orderChangedService".equals(this.service)) {
            API_NAME = "mtop.lst.makeorder.change";
        } else if ("orderMutilCommitService".equals(this.service)) {
            API_NAME = "mtop.lst.makeorder.commit";
        } else if ("orderAdjustedService".equals(this.service)) {
            API_NAME = "mtop.lst.makeorder.adjust";
        }
    }

}
