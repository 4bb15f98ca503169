/*
 * Adapts a raw network result into typed callbacks for subclasses. onResult first treats a missing
 * result or an "ERR_SID_INVALID" error code as a lost session: it registers a login listener,
 * enables login and stops there. Otherwise it unwraps the payload from the BaseOutDo, calls the
 * onReceive hook, then hands the value to dispatchResult. dispatchResult picks onData, onError or
 * onEmpty inside a Runnable posted through Handler_.
 */
package d.c.f.f0.i.request;

import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.util.Handler_;

import app.account.UserManager;
import app.login.listener.LoginListener;
import app.observable.NetCallback;
import app.service3.ServiceManager;
import app.util3.AppContext;
import app.util3.DeviceIdUtil;

import mtopsdk.mtop.domain.BaseOutDo;

public abstract class BaseApiCallback<T> implements NetCallback {
    @Override
    public void onResult(NetResult netResult) {

        // No result or an invalid session: ask the user to log in again
        if ((netResult == null) || ("ERR_SID_INVALID".equalsIgnoreCase(netResult.getErrCode()))) {
            UserManager manager = ServiceManager.getOrCreate(UserManager.class);
            LoginListener listener = createDefaultListener();
            manager.addLoginCallback(listener);
            manager.setLoginEnabled(true);
            return;
        }

        // Stays null unless the API call succeeded and carried an inner payload, so any failure is
        // reported below as a missing result.
        T result = null;
        if ((netResult != null) && (netResult.getData() != null) && (netResult.isApiSuccess())) {
            // The payload must be a BaseOutDo, or this cast throws ClassCastException.
            BaseOutDo out = (BaseOutDo) netResult.getData();
            if ((out != null) && (out.getData() != null)) {
                // The cast to T is unchecked, so a payload of the wrong type fails later, where a
                // subclass uses the value.
                result = (T) out.getData();
            }
        }
        // Both calls pass null as the raw data, so onData reached through onResult always receives
        // a null rawData.
        onReceive(null, result);
        dispatchResult(null, result);
    }

    /**
     * Optional hook that does nothing by default; it runs on the caller's thread, before the
     * posted dispatch.
     */
    public void onReceive(Object data, T result) {

    }

    public void dispatchResult(final Object data, final T result) {

        Handler_.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (result == null) {
                    // A missing result is reported as onError when the device is online and as
                    // onEmpty when it is offline.
                    if (DeviceIdUtil.isNetworkConnected(AppContext.getApplication())) {
                        BaseApiCallback.this.onError();
                    } else {
                        BaseApiCallback.this.onEmpty();
                    }
                } else {
                    BaseApiCallback.this.onData(data, result);
                }
            }
        });
    }

    /**
     * The returned listener takes no action on any login outcome, and its isOneShot returns false.
     */
    public LoginListener createDefaultListener() {
        LoginListener listener = new LoginListener() {
            @Override
            public void onUnknown() {

            }

            @Override
            public boolean isOneShot() {
                return false;
            }

            @Override
            public void onFail() {

            }

            @Override
            public void cancel() {

            }

            @Override
            public void success() {

            }
        };
        return listener;
    }

    public abstract void onError();

    public abstract void onEmpty();

    public abstract void onData(Object rawData, T result);
}
