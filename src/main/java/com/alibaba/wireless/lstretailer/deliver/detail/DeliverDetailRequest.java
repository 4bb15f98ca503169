/*
 * Request for the package query built from a Uri: every query parameter becomes a map entry, while
 * API_NAME, VERSION and the flag fields describe the call.
 */
package com.alibaba.wireless.lstretailer.deliver.detail;

import android.net.Uri;

import java.util.HashMap;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class DeliverDetailRequest extends HashMap<String, String> implements IMTOPDataObject {

    public String jsonData;
    public String warehouseCode;

    public String API_NAME = "mtop.alibaba.lsttrade.order.logstics.queryPackage";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;

    public boolean virtual = false;

    /**
     * Each distinct key is copied once with its first value; virtual becomes true only for a
     * case-insensitive true, and warehouseCode is also kept in its own field, null if absent.
     */
    public static DeliverDetailRequest buildDeliverDetailRequestFromIntent(Uri intent) {
        DeliverDetailRequest request = new DeliverDetailRequest();
        for (String key : intent.getQueryParameterNames()) {
            String queryParameter = intent.getQueryParameter(key);
            request.put(key, queryParameter);
            if ("virtual".equals(key)) {
                request.virtual = Boolean.parseBoolean(queryParameter);
            }
        }
        request.warehouseCode = intent.getQueryParameter("warehouseCode");
        return request;
    }
}
