package com.taobao.message.message_open_api.core.node;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.CallManager;
import com.taobao.message.message_open_api.core.IObserver;

import io.reactivex.functions.Consumer;

/**
 * First node of a call: logs the call and hands its observer on wrapped, so every error the call
 * reports is logged under ErrorCodes.TAG with the api and how long the call had run.
 */
public class MonitorNode implements Consumer<CallManager.CallPackage> {
    public static final String TAG = "MonitorNode";

    @Override
    public void accept(final CallManager.CallPackage cp) throws Exception {
        MessageLog.d(TAG, "call " + cp.api);
        final IObserver observer = cp.observer;
        final long start = System.currentTimeMillis();
        cp.observer = new IObserver() {
            @Override
            public void onNext(Object o) {
                observer.onNext(o);
            }

            @Override
            public void onError(CallException e) {
                MessageLog.e(ErrorCodes.TAG, cp.api + " " + (e == null ? null : e.getMessage())
                        + " after " + (System.currentTimeMillis() - start) + "ms");
                observer.onError(e);
            }

            @Override
            public void onComplete() {
                observer.onComplete();
            }
        };
    }
}
