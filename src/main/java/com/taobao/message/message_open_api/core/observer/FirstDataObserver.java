/*
 * Adapts a list-returning DataCallback into a single-value IObserver by taking only the first
 * element. An optional IFunction turns that element into R. A null list, an empty list or a null
 * first element all become an ERR_CODE_RESULT_NULL error instead.
 */
package com.taobao.message.message_open_api.core.observer;

import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IFunction;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.List;

public class FirstDataObserver<T, R> implements DataCallback<List<T>> {
    public IObserver<R> mObserver;

    public IFunction<T, R> mFunction;

    public FirstDataObserver(IObserver<R> observer){
        mObserver = observer;
    }
    @Override
    public void onComplete() {
        mObserver.onComplete();
    }

    @Override
    public void onError(String s, String s1, Object o) {
        mObserver.onError(new CallException(s, s1));
    }

    @Override
    public void onData(List<T> list) {
        // The size check runs before get(0), so an empty list never reaches the index access.
        if (list == null || list.size()<=0 || list.get(0) == null) {
            mObserver.onError(new CallException(ErrorCodes.ERR_CODE_RESULT_NULL, "data is null!!"));
            return;
        }
        // Example: for [a, b] with function f the observer receives f(a) and b is ignored. Without
        // a function, a is cast unchecked to R.
        mObserver.onNext((R) (mFunction != null ? mFunction.apply(list.get(0)) : list.get(0)));
    }

    public FirstDataObserver(IObserver<R> observer, IFunction<T,R> function){
        mObserver = observer;
        mFunction = function;
    }
}
