package com.taobao.message.zhouyi.mvvm.support.net;

/**
 * The result of a request (the network service's NetResult: response code, the API's return code
 * and description, data), where success is the HTTP response code 200 and the API succeeded when
 * it has no code or "SUCCESS".
 */
public class NetResult extends com.alibaba.wireless.service.net.NetResult<Object> {

    @Override
    public boolean isSuccess() {
        return responseCode == 200;
    }

    @Override
    public boolean isApiSuccess() {
        return isSuccess() && (errCode == null || SUCCESS.equals(errCode));
    }
}
