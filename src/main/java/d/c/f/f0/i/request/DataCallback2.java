/*
 * Listener variant built on AbstractNetListener whose postResult uses the same branching as
 * BaseApiCallback.dispatchResult. A null result becomes onError when the device is online and
 * onEmpty when it is offline. A non-null result is passed to the inherited deliver method, inside
 * a Runnable posted through Handler_.
 */
package d.c.f.f0.i.request;

import com.alibaba.wireless.util.Handler_;

import app.observable.AbstractNetListener;
import app.util3.AppContext;
import app.util3.DeviceIdUtil;

import mtopsdk.mtop.domain.IMTOPDataObject;

public abstract class DataCallback2<T extends IMTOPDataObject> extends AbstractNetListener<T> {
    @Override
    public void postResult(final Object data, final T result) {
        Handler_.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (result == null) {
                    if (DeviceIdUtil.isNetworkConnected(AppContext.getApplication())) {
                        DataCallback2.this.onError();
                    } else {
                        DataCallback2.this.onEmpty();
                    }
                } else {
                    // Only a non-null result is forwarded, together with the raw data supplied by
                    // the caller.
                    DataCallback2.this.deliver(data, result);
                }
            }
        });
    }

    public abstract void onError();

    public abstract void onEmpty();
}
