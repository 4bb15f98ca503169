/*
 * Bridges MTOP statistics into ApmGodEye. init registers a monitor whose onCommit copies each
 * commit's map and routes it by type. Request and response types become stages, and the two error
 * types become errors tagged with a status code. That code comes from retCode, else is parsed out
 * of the response text, else is "NoStatusCode". Any other type is dropped.
 */
package com.taobao.monitor.terminator.network;

import android.text.TextUtils;

import com.taobao.monitor.terminator.ApmGodEye;

import java.util.HashMap;

import mtopsdk.mtop.stat.IMtopMonitor;
import mtopsdk.mtop.stat.MtopMonitor;

public class TBMtopMonitor {

    public static void init() {
        MtopMonitor.addMtopMonitor(new IMtopMonitor() {
            @Override
            public void onCommit(String type, HashMap<String, String> er) {
                // The raw cast lets the String-valued map pass where HashMap<String,Object> is
                // expected.
                onDispatchCommit(type, (HashMap) er);
            }
        });
    }

    public static void onDispatchCommit(String type, HashMap<String, Object> params) {
        // ApmGodEye receives its own copy, separate from the map the SDK handed in.
        onInnerCommit(type, new HashMap<>(params));
    }

    public static void onInnerCommit(String type, HashMap<String, Object> params) {
        if ("TYPE_REQUEST".equals(type)) {
            ApmGodEye.onStage("MTOP", type, params);
        }
        else if ("TYPE_RESPONSE".equals(type)) {
            ApmGodEye.onStage("MTOP", type, params);
        } else if ("TYPE_ERROR_REQUEST".equals(type) || "TYPE_ERROR_RESPONSE".equals(type)) {
            String apiStatus = (String) params.get("retCode");
            // Falls back to parsing the raw response text only when no retCode entry is present.
            if (TextUtils.isEmpty(apiStatus)) {
                Object o1 = params.get("key_data_response");
                if (o1 instanceof String) {
                    String response = (String) o1;
                    apiStatus = getMtopErrorCode(response);
                }
            }
            ApmGodEye.onError("MTOP", type, getSafeStatus(apiStatus), params);
        }
    }

    public static String getSafeStatus(String status) {
        return TextUtils.isEmpty(status) ? "NoStatusCode" : status;
    }

    /**
     * Scans comma-separated key=value pairs for retCode; e.g. "api=x,retCode=FAIL_SYS" returns
     * "FAIL_SYS". Pairs with more than one '=' are ignored, and no match returns null.
     */
    public static String getMtopErrorCode(String response) {
        String[] strings = response.split(",");
        for (int i = 0; i < strings.length; i++) {
            String[] str = strings[i].split("=");
            if (str.length == 2 && "retCode".equals(str[0])) {
                return str[1];
            }
        }
        return null;
    }
}
