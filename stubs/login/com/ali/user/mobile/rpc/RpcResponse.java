// Stand-in for the Ali user sign-in SDK (com.ali.user.mobile.rpc.RpcResponse): an answer of the sign-in service.
package com.ali.user.mobile.rpc;

public class RpcResponse<T> {
    public int code;
    public String message;
    public T returnValue;
}
