package log.sls.client.callback;

import com.aliyun.sls.android.sdk.LogException;

/**
 * Told how a post ended: the result on success, the error otherwise.
 */
public interface ResultCallback<Request, Result> {
    void onSuccess(Request request, Result result);

    void onFailure(Request request, LogException exception);
}
