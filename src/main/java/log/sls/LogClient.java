/*
 * Wraps SlsClient to post log groups asynchronously, after normalizing the endpoint into a scheme
 * and a bare host. When the configuration turns caching on, posts that fail are saved for a later
 * retry. asyncPostLog records the caller's callback in pendingRequests, keyed by the request, and
 * gives SlsClient the shared sendCallback, which looks the caller's callback up again when the
 * post completes. On a failure with caching enabled, sendCallback stores a CachedLog built from
 * the request before it notifies the caller. LogUploader, started by the constructor only when
 * caching is on, later resends stored entries through asyncPostCachedLog, which passes its
 * callback straight through.
 */
package log.sls;

import android.content.Context;

import com.aliyun.sls.android.sdk.ClientConfiguration;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.request.PostCachedLogRequest;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostCachedLogResult;
import com.aliyun.sls.android.sdk.result.PostLogResult;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.WeakHashMap;

import log.sls.client.ResultFuture;
import log.sls.client.SlsClient;
import log.sls.client.credential.CredentialProvider;
import log.sls.client.callback.ResultCallback;

public class LogClient {

    public SlsClient innerClient;
    public Context context;
    /**
     * Stays false unless a non-null configuration supplies its cachable flag. It decides both
     * whether the uploader starts and whether failed posts are saved.
     */
    public Boolean enabled = false;
    public String protocol;
    public String endpoint;
    public URI endpointUri;
    public LogUploader uploader;
    public ClientConfiguration.NetworkPolicy networkPolicy;
    /**
     * Maps each in-flight request to the caller's callback. Its weak keys let an entry drop once
     * nothing else references the request. Every read and write synchronizes on the map itself.
     */
    public WeakHashMap<PostLogRequest, ResultCallback<PostLogRequest, PostLogResult>> pendingRequests = new WeakHashMap<>();
    public ResultCallback<PostLogRequest, PostLogResult> sendCallback;

    public LogClient(Context context, String endpoint, CredentialProvider credentialProvider, ClientConfiguration conf) {
        try {
            this.protocol = "http://";

            // An empty or whitespace-only endpoint is rejected before any parsing.
            if (endpoint.trim().isEmpty()) {
                throw new NullPointerException("endpoint is null");
            }
            this.endpoint = endpoint;

            if (this.endpoint.startsWith("http://")) {
                this.endpoint = this.endpoint.substring("http://".length());
            } else if (this.endpoint.startsWith("https://")) {
                this.endpoint = this.endpoint.substring("https://".length());
                this.protocol = "https://";
            }

            // Trailing slashes are removed one at a time, so an endpoint ending in two slashes
            // loses both and keeps its stripped scheme.
            while (this.endpoint.endsWith("/")) {
                this.endpoint = this.endpoint.substring(0, this.endpoint.length() - 1);
            }

            // The URI is rebuilt from the chosen scheme plus the bare host. A syntax failure is
            // rethrown as IllegalArgumentException with a format hint.
            this.endpointUri = new URI(this.protocol + this.endpoint);

        } catch (URISyntaxException k) {
            throw new IllegalArgumentException(
                    "Endpoint must be a string like 'http://cn-****.log.aliyuncs.com'," +
                            "or your cname like 'http://image.cnamedomain.com'!");
        }

        if (credentialProvider == null) {
            throw new IllegalArgumentException(
                    "CredentialProvider can't be null.");
        }

        if (context == null) {
            throw new IllegalArgumentException(
                    "context can't be null.");
        }

        // Without a configuration, caching stays off and networkPolicy stays null.
        if (conf != null) {
            this.enabled = conf.getCachable();
            this.networkPolicy = conf.getConnectType();
        }

        this.innerClient = new SlsClient(endpointUri, credentialProvider,
                conf == null ? ClientConfiguration.a() : conf);
        this.context = context;

        // The store is initialised with the context before the uploader starts its 30-second retry
        // timer.
        if (this.enabled) {
            CachedLogStore.getInstance().init(context);
            uploader = new LogUploader(this);
            uploader.startTimer();
        }

        // One shared callback serves every asyncPostLog call and dispatches to the per-request
        // callback found in pendingRequests. Any exception thrown by a caller's callback is caught
        // and discarded.
        this.sendCallback = new ResultCallback<PostLogRequest, PostLogResult>() {
            @Override
            public void onSuccess(PostLogRequest request, PostLogResult result) {
                ResultCallback<PostLogRequest, PostLogResult> callback = pendingCallback(request);
                if (callback != null) {
                    try {
                        callback.onSuccess(request, result);
                    } catch (Exception ignored) {

                    }
                }
            }

            @Override
            public void onFailure(PostLogRequest request, LogException error) {
                // The saved entry records this client's normalized endpoint, so only an uploader
                // whose client has an equal endpoint resends it. Its time is the moment of the
                // failure in epoch milliseconds.
                if(isEnabledOf(LogClient.this)){
                    CachedLog cachedLog = new CachedLog();
                    cachedLog.setProject(request.mProject);
                    cachedLog.setLogStoreName(request.mLogStoreName);
                    cachedLog.setEndpoint(endpointOf(LogClient.this));
                    cachedLog.setLogGroup(request.mLogGroup.LogGroupToJsonString());
                    cachedLog.setTime(new Long((new Date()).getTime()));
                    CachedLogStore.getInstance().save(cachedLog);
                }

                // The caller hears of the failure only after any caching step has finished.
                ResultCallback<PostLogRequest, PostLogResult> callback = pendingCallback(request);
                if (callback != null) {
                    try {
                        callback.onFailure(request, error);
                    } catch (Exception ignored) {
                    }
                }
            }
        };
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    public static Boolean isEnabledOf(LogClient client) {
        return client.enabled;
    }

    public static String endpointOf(LogClient client) {
        return client.endpoint;
    }

    public static WeakHashMap pendingRequestsOf(LogClient client) {
        return client.pendingRequests;
    }

    /**
     * Reads under the same lock that asyncPostLog uses when it writes. It returns null when no
     * callback was registered for the request or its key has been collected.
     */
    private ResultCallback<PostLogRequest, PostLogResult> pendingCallback(PostLogRequest request) {
        synchronized (pendingRequests) {
            return pendingRequests.get(request);
        }
    }

    /**
     * The callback is registered before the post starts, so even an immediate completion finds it.
     * A null completedCallback means the caller is never notified, though a failure is still
     * cached when caching is enabled.
     */
    public ResultFuture<PostLogResult> asyncPostLog(PostLogRequest request,
                                                    ResultCallback<PostLogRequest, PostLogResult> completedCallback) throws LogException {
        synchronized (pendingRequests) {
            pendingRequests.put(request, completedCallback);
        }
        return innerClient.postLog(request, sendCallback);
    }

    /**
     * Cached resends bypass pendingRequests and sendCallback, so a failed resend is never cached a
     * second time.
     */
    public ResultFuture<PostCachedLogResult> asyncPostCachedLog(PostCachedLogRequest request,
                                                                ResultCallback<PostCachedLogRequest, PostCachedLogResult> completedCallback) throws LogException {
        return innerClient.postCachedLog(request, completedCallback);
    }

    public String getEndpoint() {
        return endpoint;
    }

    public ClientConfiguration.NetworkPolicy getNetworkPolicy() {
        return networkPolicy;
    }

    public Context getContext() {
        return context;
    }
}
