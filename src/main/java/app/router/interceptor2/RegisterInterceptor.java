/*
 * Diverts the enterprise registration url to the native registration flow. intercept claims urls
 * containing the enterprise register page path. openRegisterPage asks RegisterComponent for a
 * registration H5 url for the given source and, on success, opens it in
 * AliUserRegisterWebviewActivity. Other urls pass with 0.
 */
package app.router.interceptor2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.data.RegisterComponent;
import com.ali.user.mobile.register.model.BaseRegistRequest;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.webview.AliUserRegisterWebviewActivity;
import com.alibaba.wireless.lst.router.model.RoutingModel;

import app.nav.router.Interceptor2;
import app.util3.ToastUtils2;

public class RegisterInterceptor implements Interceptor2 {

    @Override
    public int intercept(RoutingModel req) {
        // A null or empty uri returns -1, which call turns into null like a handled request.
        if (TextUtils.isEmpty(req.uri)) {
            return -1;
        }
        if (req.uri.contains("enterpriseregister.m.1688.com/index.htm")) {
            openRegisterPage(req.getContext(), "CBU_ENTERPRISE");
            // Returns 1 at once; the page opens later, when the RPC answer arrives.
            return 1;
        }
        return 0;
    }

    public final void openRegisterPage(final Context context, String regFrom) {
        BaseRegistRequest request = new BaseRegistRequest();
        request.regFrom = regFrom;
        RegisterComponent.getInstance().getRegisterH5Url(request, new RpcRequestCallback() {

            @Override
            public void onSuccess(RpcResponse rpcResponse) {
                if (rpcResponse != null && rpcResponse.returnValue != null) {
                    Intent intent = new Intent(context, AliUserRegisterWebviewActivity.class);
                    // On Android, starting an activity from a non-Activity context needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    // The page url is passed under the extra key UrlKey, as the return value's
                    // string form.
                    intent.putExtra("UrlKey", rpcResponse.returnValue.toString());
                    context.startActivity(intent);
                } else {
                    // Without a url, a server message, if any, is shown as a toast; otherwise
                    // nothing happens.
                    if (rpcResponse != null && !TextUtils.isEmpty(rpcResponse.message)) {
                        ToastUtils2.showToast(context, rpcResponse.message);
                    }
                }
            }

            // Both error callbacks are empty, so neither of these outcomes opens a page or shows a
            // message.
            @Override
            public void onError(RpcResponse rpcResponse) {
                
            }

            @Override
            public void onSystemError(RpcResponse rpcResponse) {

            }
        });
    }

    @Override
    public RoutingModel call(RoutingModel req) {
        // 1 and -1 both yield null; 0 returns the same model.
        int result = intercept(req);
        if (result == 1 || result == -1) {
            return null;
        }
        return req;
    }
}
