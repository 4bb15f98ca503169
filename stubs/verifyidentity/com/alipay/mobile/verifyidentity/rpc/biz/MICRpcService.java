package com.alipay.mobile.verifyidentity.rpc.biz;

import com.alipay.mobileic.core.model.rpc.MICRpcRequest;
import com.alipay.mobileic.core.model.rpc.MICRpcResponse;

/**
 * Stand-in for the verify-identity RPC facade: the gateway operation that a verification step's
 * request goes to. A run or test registers an answering service with mPaaS's RpcFactory.register.
 */
public interface MICRpcService {
    MICRpcResponse dispatch(MICRpcRequest request);
}
