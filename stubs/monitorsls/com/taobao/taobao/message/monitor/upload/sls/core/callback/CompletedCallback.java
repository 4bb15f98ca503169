// Stand-in for the SLS SDK's completion callback (monitor's copy of the SDK).
package com.taobao.taobao.message.monitor.upload.sls.core.callback;

import com.taobao.taobao.message.monitor.upload.sls.LogException;

public interface CompletedCallback<T1, T2> {
    void onSuccess(T1 request, T2 result);

    void onFailure(T1 request, LogException exception);
}
