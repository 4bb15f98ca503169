// Stand-in for the Weex SDK (com.taobao.weex.bridge.WXBridgeManager): the bridge to the JS engine.
// There is no engine: script runs return null and script callbacks are kept per callback id.
package com.taobao.weex.bridge;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXBridgeManager {
    private static final WXBridgeManager sInstance = new WXBridgeManager();
    private final Map<String, Object> mCallbackResults = new ConcurrentHashMap<>();

    public static WXBridgeManager getInstance() {
        return sInstance;
    }

    public String syncExecJsOnInstanceWithResult(String instanceId, String script, int type) {
        return null;
    }

    public void callbackJavascript(String instanceId, String callbackId, Object data, boolean keepAlive) {
        if (callbackId != null && data != null) {
            mCallbackResults.put(callbackId, data);
        }
    }

    public Object getCallbackResult(String callbackId) {
        return mCallbackResults.get(callbackId);
    }
}
