package com.alipay.mobile.verifyidentity.rpc;

/**
 * Stand-in for the verify-identity SDK's RpcException: a verification RPC that failed.
 */
public class RpcException extends RuntimeException {

    public RpcException(String message) {
        super(message);
    }
}
