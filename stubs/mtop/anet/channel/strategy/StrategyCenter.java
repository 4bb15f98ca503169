// Stand-in for anet.channel.strategy.StrategyCenter (Alibaba ANet network library): per-host
// connection strategies; the stand-in has none and formalizes scheme-less URLs ("//host/...")
// with https when SSL is on.
package anet.channel.strategy;

import android.content.Context;

import anetwork.channel.config.NetworkConfigCenter;

public class StrategyCenter {
    private static final StrategyCenter INSTANCE = new StrategyCenter();
    private volatile boolean initialized;

    public static StrategyCenter getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public String getFormalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        if (url.startsWith("//")) {
            return (NetworkConfigCenter.isSSLEnabled() ? "https:" : "http:") + url;
        }
        return url;
    }
}
