package com.taobao.android.behavir.network;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * The outcome of BehaviR's MTOP requests, as an alarm of module "BehaviR", point "mtop_request"
 * whose argument is the api with the request's values: success for a "SUCCESS" answer, else a
 * failure with the answer's code and message.
 */
public class RequestTrack {
    public static final String MODULE = "BehaviR";
    public static final String POINT = "mtop_request";

    public static void commitState(MtopResponse response, JSONObject otherInfo) {
        String api = response == null ? null : response.getApi();
        String arg = (api == null ? "" : api) + (otherInfo == null ? "" : otherInfo.toJSONString());
        if (response != null && MtopResponse.SUCCESS.equals(response.getRetCode())) {
            AppMonitor.Alarm.commitSuccess(MODULE, POINT, arg);
        } else {
            AppMonitor.Alarm.commitFail(MODULE, POINT, arg,
                    response == null ? "NO_RESPONSE" : response.getRetCode(),
                    response == null ? null : response.getRetMsg());
        }
    }
}
