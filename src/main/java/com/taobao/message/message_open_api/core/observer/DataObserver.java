/*
 * Adapts a DataCallback to an IObserver, mapping each callback one-to-one. onData turns a null
 * result into an error coded ERR_CODE_RESULT_NULL, "-10005".
 */
package com.taobao.message.message_open_api.core.observer;

import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;

public class DataObserver<T> implements DataCallback<T> {
    public IObserver<T> mObserver;

    public DataObserver(IObserver<T> observer){
        mObserver = observer;
    }
    @Override
    public void onComplete() {
        mObserver.onComplete();
    }

    @Override
    public void onError(String s, String s1, Object o) {
        // The first two strings become the CallException's code and message; the third argument is
        // dropped.
        mObserver.onError(new CallException(s, s1));
    }

    @Override
    public void onData(T t) {
        if (t != null) {
            mObserver.onNext(t);
        }else{
            mObserver.onError(new CallException(ErrorCodes.ERR_CODE_RESULT_NULL, "data is null!!"));
        }
    }
}
