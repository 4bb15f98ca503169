package com.aliyun.sls.android.sdk.core.callback;

import com.aliyun.sls.android.sdk.LogException;

/**
 * Stand-in for the SLS Android SDK's completion callback (CompletedCallback): onSuccess(request, result)
 * on success, onFailure(request, error) on failure.
 */
public interface CompletedCallback<Request, Result> {

    void onSuccess(Request request, Result result);

    void onFailure(Request request, LogException exception);
}
