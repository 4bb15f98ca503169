/*
 * Builds and immediately starts an MtopBusiness request from an API name, version and string map,
 * serialising the map to JSON as the request data and attaching the optional listener first, so
 * the returned object is already in flight.
 */
package com.taobao.android.lstpltscansdk;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;

public class MtopUtil {

    public static final String LOG_TAG = "MtopUtil";

    public static MtopBusiness createMtop(
            int socketTimeout,
            int connectTimeout,
            String opName, String opVersion, Map<String, String> params,
            final IRemoteBaseListener listener
    ) {
        MtopRequest request = new MtopRequest();
        request.setApiName(opName);
        request.setVersion(opVersion);
        request.setNeedEcode(false);
        request.setNeedSession(true);
        // With null params no data is set at all, rather than an empty JSON object.
        if (params != null) {
            request.setData(JSON.toJSONString(params));
        }
        LogUtil.df(LOG_TAG, "api: %s, args: %s", opName, params);
        MtopBusiness mtopBusiness = MtopBusiness.build(request);
        if (listener != null) {
            mtopBusiness.registerListener(listener);
        }
        mtopBusiness.setSocketTimeoutMilliSecond(socketTimeout);
        mtopBusiness.setConnectionTimeoutMilliSecond(connectTimeout);
        // The listener and both timeouts must be set before this call, since the request starts
        // here.
        mtopBusiness.startRequest();
        return mtopBusiness;
    }

}
