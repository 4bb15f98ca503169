package com.taobao.message.zhouyi.mvvm.support.net;

import android.content.Context;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.MtopConvert;

/**
 * Sends a zhouyi model's requests through MTOP and waits for their answers; a successful answer is
 * read into the request's output class.
 */
public class NetService {
    public Context context;

    public NetService(Context context) {
        this.context = context;
    }

    public NetResult syncConnect(NetRequest netRequest) {
        MtopRequest request = MtopConvert.inputDoToMtopRequest((IMTOPDataObject) netRequest.getRequestDO());
        MtopBuilder builder = Mtop.instance(context).build(request, null);
        if (netRequest.isMethodPost()) {
            builder.reqMethod(MethodEnum.POST);
        }
        MtopResponse response = builder.syncRequest();
        NetResult result = new NetResult();
        result.setResponseCode(response.getResponseCode());
        result.setErrCode(response.getRetCode());
        result.setErrDescription(response.getRetMsg());
        if (response.isApiSuccess() && netRequest.getOutputClass() != null) {
            result.setData(MtopConvert.mtopResponseToOutputDO(response, netRequest.getOutputClass()));
        }
        return result;
    }
}
