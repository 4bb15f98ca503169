package com.tmall.android.dai.internal.datachannel;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.Map;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;

/**
 * Sends the SDK's data to its mtop endpoints; the answer goes to the listener.
 */
public class DataSender {

    private static final DataSender instance = new DataSender();

    public static DataSender getInstance() {
        return instance;
    }

    public void sendMtopData(MtopApi api, Map<String, ?> params, IRemoteBaseListener listener) {
        MtopRequest request = new MtopRequest();
        request.setApiName(api.getApiName());
        request.setVersion(api.getVersion());
        request.setNeedEcode(api.isNeedEcode());
        request.setData(params == null ? "{}" : JSON.toJSONString(params));
        RemoteBusiness business = RemoteBusiness.build(request);
        business.registerListener(listener);
        if (api.getHeaders() != null) {
            business.headers(api.getHeaders());
        }
        if (api.getHttpMethod() == HttpMethod.POST) {
            business.reqMethod(MethodEnum.POST);
        }
        if (api.isUseWua()) {
            business.useWua();
        }
        business.startRequest(api.getResponseClass());
    }
}
