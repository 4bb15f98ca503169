// Stand-in for the Ali user sign-in SDK (com.ali.user.mobile.data.RegisterComponent): register requests. No sign-in
// service is reachable here, so each request is answered with a system error on the main thread.
package com.ali.user.mobile.data;

import android.os.Handler;
import android.os.Looper;

import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.register.model.BaseRegistRequest;
import com.ali.user.mobile.rpc.RpcResponse;

public class RegisterComponent {
    private static final RegisterComponent INSTANCE = new RegisterComponent();

    public static RegisterComponent getInstance() {
        return INSTANCE;
    }

    public void getRegisterH5Url(BaseRegistRequest request, final RpcRequestCallback callback) {
        if (callback == null) {
            return;
        }
        final RpcResponse response = new RpcResponse();
        response.code = -1;
        response.message = "no sign-in service";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSystemError(response);
            }
        });
    }
}
