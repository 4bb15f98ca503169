// Stand-in for the Ali user sign-in SDK (com.ali.user.mobile.callback.RpcRequestCallback): the answer of a sign-in request.
package com.ali.user.mobile.callback;

import com.ali.user.mobile.rpc.RpcResponse;

public interface RpcRequestCallback {
    void onSuccess(RpcResponse response);

    void onError(RpcResponse response);

    void onSystemError(RpcResponse response);
}
