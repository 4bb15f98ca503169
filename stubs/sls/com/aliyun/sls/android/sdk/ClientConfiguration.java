package com.aliyun.sls.android.sdk;

/**
 * Stand-in for the Alibaba Cloud Log Service (SLS) Android SDK's client settings
 * (com.aliyun.sls.android.sdk). The setters keep the obfuscated names the app was built against:
 * a(int) connect timeout, d(int) socket timeout, b(int) concurrent requests, c(int) retries,
 * a(boolean) caching of failed posts, a(NetworkPolicy) the networks posts may use.
 */
public class ClientConfiguration {

    public enum NetworkPolicy {
        WWAN_OR_WIFI,
        WIFI_ONLY
    }

    public int connectionTimeout = 15 * 1000;
    public int socketTimeout = 15 * 1000;
    public int maxConcurrentRequest = 5;
    public int maxErrorRetry = 2;
    public boolean cachable = false;
    public NetworkPolicy networkPolicy = NetworkPolicy.WWAN_OR_WIFI;

    public void a(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public void d(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public void b(int maxConcurrentRequest) {
        this.maxConcurrentRequest = maxConcurrentRequest;
    }

    public void c(int maxErrorRetry) {
        this.maxErrorRetry = maxErrorRetry;
    }

    public void a(boolean cachable) {
        this.cachable = cachable;
    }

    public void a(NetworkPolicy networkPolicy) {
        this.networkPolicy = networkPolicy;
    }
}
