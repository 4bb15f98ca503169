package com.alipay.mobile.common.rpc;

/**
 * Stand-in for mPaaS's RpcException: an RPC call that failed, with its error code.
 */
public class RpcException extends RuntimeException {
    public static final int NETWORK_UNAVAILABLE = 2;

    public final int code;

    public RpcException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return getMessage();
    }
}
