package com.alipay.mobile.verifyidentity.rpc.biz;

import com.alipay.mobile.common.rpc.RpcFactory;
import com.alipay.mobileic.core.model.rpc.MICRpcRequest;
import com.alipay.mobileic.core.model.rpc.MICRpcResponse;

/**
 * Stand-in for the verify-identity SDK's MICRpcServiceBiz: sends a verification step's request
 * through mPaaS RPC (RpcFactory); with no service registered it fails with RpcException.
 */
public class MICRpcServiceBiz {

    public MICRpcResponse dispatch(MICRpcRequest request) {
        return new RpcFactory(null).getRpcProxy(MICRpcService.class).dispatch(request);
    }
}
