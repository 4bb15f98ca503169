package app.observable;

import android.content.Context;

import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.service.net.NetResult;

import app.account.UserManager;
import app.service3.ServiceManager;

/**
 * Takes each failed NetService2 result that no error-code listener takes (MtopNetService): an
 * expired session asks for a sign-in, as AbstractNetListener does; any other failure is left to the
 * page that sent the request, which shows its error view.
 */
public class LoginResultCallback implements ResultCallback {

    @Override
    public void init(Context context, ServiceConfig config) {
    }

    @Override
    public void lazyInit() {
    }

    @Override
    public void onResult(NetResult netResult) {
        if (netResult != null && netResult.isSessionInvalid()) {
            ServiceManager.getOrCreate(UserManager.class).setLoginEnabled(true);
        }
    }
}
