// Stand-in for the Aliyun Log Service (SLS) Android SDK's client configuration
// (com.aliyun.sls.android.sdk.ClientConfiguration): whether failed posts are cached for a later resend,
// and on which networks the resend may run.
package com.aliyun.sls.android.sdk;

public class ClientConfiguration {
    public enum NetworkPolicy {
        WWAN_OR_WIFI,
        WIFI_ONLY
    }

    private boolean cachable = false;
    private NetworkPolicy networkPolicy = NetworkPolicy.WWAN_OR_WIFI;
    private int connectionTimeout = 15 * 1000;
    private int socketTimeout = 15 * 1000;
    private int maxConcurrentRequest = 5;
    private int maxErrorRetry = 2;

    /** The default configuration: no caching, any network. */
    public static ClientConfiguration a() {
        return new ClientConfiguration();
    }

    /** Sets whether failed posts are cached and resent later. */
    public void a(boolean cachable) {
        this.cachable = cachable;
    }

    /** Sets the connection timeout in milliseconds. */
    public void a(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    /** Sets the read timeout in milliseconds. */
    public void d(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    /** Sets how many posts may run at once. */
    public void b(int maxConcurrentRequest) {
        this.maxConcurrentRequest = maxConcurrentRequest;
    }

    /** Sets how often a failed post is retried. */
    public void c(int maxErrorRetry) {
        this.maxErrorRetry = maxErrorRetry;
    }

    /** Sets on which networks cached posts are resent. */
    public void a(NetworkPolicy policy) {
        this.networkPolicy = policy;
    }

    /** Whether failed posts are cached and resent later. */
    public Boolean getCachable() {
        return cachable;
    }

    /** On which networks cached posts are resent. */
    public NetworkPolicy getConnectType() {
        return networkPolicy;
    }
}
