package shared.common.framework.retail.logistics.request;

import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.util.Handler_;

import app.observable.NetCallback;
import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Stand-in for the shared framework's logistics request callback (shared.common.framework.retail):
 * a network answer is unwrapped from its BaseOutDo and handed on the main thread to
 * onRequestSuccess (its data may be null); no answer or a failed call goes to onError.
 */
public abstract class DataCallback<T> implements NetCallback {

    @Override
    public void onResult(final NetResult netResult) {
        Handler_.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (netResult == null || !netResult.isApiSuccess()) {
                    onError();
                    return;
                }
                T data = null;
                if (netResult.getData() instanceof BaseOutDo) {
                    data = (T) ((BaseOutDo) netResult.getData()).getData();
                }
                onRequestSuccess(null, data);
            }
        });
    }

    public abstract void onRequestSuccess(Object object, T data);

    public abstract void onError();

    public abstract void onEmpty();
}
