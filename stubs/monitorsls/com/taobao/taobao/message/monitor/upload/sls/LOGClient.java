// Stand-in for the Aliyun Log Service (SLS) Android SDK's client, as the message monitor carries the
// SDK under its own package. The real client signs and posts log groups to the endpoint; this build has
// no Log Service, so each post is kept in memory (posted(), for runs and tests to read back) and
// answered 200 on the caller's thread. A request without project or log store fails as the service would.
package com.taobao.taobao.message.monitor.upload.sls;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.taobao.message.monitor.upload.sls.core.auth.PlainTextAKSKCredentialProvider;
import com.taobao.taobao.message.monitor.upload.sls.core.callback.CompletedCallback;
import com.taobao.taobao.message.monitor.upload.sls.request.PostLogRequest;
import com.taobao.taobao.message.monitor.upload.sls.result.PostLogResult;

import java.util.ArrayList;
import java.util.List;

public class LOGClient {
    private static final List<PostLogRequest> POSTED = new ArrayList<>();

    private final String endPoint;
    private final PlainTextAKSKCredentialProvider credentialProvider;
    private final ClientConfiguration configuration;

    public LOGClient(Context context, String endPoint, PlainTextAKSKCredentialProvider credentialProvider,
                     ClientConfiguration configuration) {
        this.endPoint = endPoint;
        this.credentialProvider = credentialProvider;
        this.configuration = configuration;
    }

    public void asyncPostLog(PostLogRequest request, CompletedCallback<PostLogRequest, PostLogResult> callback) {
        if (request == null || TextUtils.isEmpty(request.mProject) || TextUtils.isEmpty(request.mLogStoreName)) {
            if (callback != null) {
                callback.onFailure(request, new LogException("ProjectOrLogStoreNotExist", "project or log store not set"));
            }
            return;
        }
        synchronized (POSTED) {
            POSTED.add(request);
        }
        if (callback != null) {
            callback.onSuccess(request, new PostLogResult(200));
        }
    }

    /** The requests posted so far, oldest first. */
    public static List<PostLogRequest> posted() {
        synchronized (POSTED) {
            return new ArrayList<>(POSTED);
        }
    }

    public static void clearPosted() {
        synchronized (POSTED) {
            POSTED.clear();
        }
    }
}
