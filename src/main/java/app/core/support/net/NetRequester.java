package app.core.support.net;

import com.alibaba.wireless.service.net.NetResult;

import app.service2.Services;

/**
 * Fetches a URL through the app's registered net service.
 */
public class NetRequester {

    private static final NetRequester INSTANCE = new NetRequester();

    public static NetRequester instance() {
        return INSTANCE;
    }

    public NetResult fetch(String url) {
        return Services.getNetService().executeByUrl(url);
    }
}
