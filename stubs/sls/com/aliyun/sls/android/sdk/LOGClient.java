package com.aliyun.sls.android.sdk;

import android.content.Context;

import com.aliyun.sls.android.sdk.core.auth.StsTokenCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the SLS Android SDK's client (LOGClient). The real client signs and posts log groups
 * to the Log Service endpoint; this build has no service, so each post is kept in memory
 * ({@link #posted}, for runs and tests to read back) and answered 200. A request without project or
 * log store fails as the service would.
 */
public class LOGClient {

    public static final List<PostLogRequest> posted = new ArrayList<>();

    public final Context context;
    public final String endpoint;
    public final StsTokenCredentialProvider credentialProvider;
    public final ClientConfiguration conf;

    public LOGClient(Context context, String endpoint, StsTokenCredentialProvider credentialProvider, ClientConfiguration conf) {
        this.context = context;
        this.endpoint = endpoint;
        this.credentialProvider = credentialProvider;
        this.conf = conf;
    }

    public void asyncPostLog(PostLogRequest request, CompletedCallback<PostLogRequest, PostLogResult> callback) {
        if (request.mProject == null || request.mProject.isEmpty()
                || request.mLogStoreName == null || request.mLogStoreName.isEmpty()) {
            LogException error = new LogException("ProjectNotExist", "project or logstore is empty", "");
            error.responseCode = 404;
            if (callback != null) {
                callback.onFailure(request, error);
            }
            return;
        }
        synchronized (posted) {
            posted.add(request);
        }
        if (callback != null) {
            callback.onSuccess(request, new PostLogResult(200));
        }
    }
}
