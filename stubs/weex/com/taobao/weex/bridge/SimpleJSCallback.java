// Stand-in for the Weex SDK (com.taobao.weex.bridge.SimpleJSCallback): a script callback named by
// instance and callback id; each answer is handed to WXBridgeManager, which keeps the last one.
package com.taobao.weex.bridge;

public class SimpleJSCallback implements JSCallback {
    private final String mInstanceId;
    private final String mCallbackId;

    public SimpleJSCallback(String instanceId, String callbackId) {
        mInstanceId = instanceId;
        mCallbackId = callbackId;
    }

    public String getCallbackId() {
        return mCallbackId;
    }

    @Override
    public void invoke(Object data) {
        WXBridgeManager.getInstance().callbackJavascript(mInstanceId, mCallbackId, data, false);
    }

    @Override
    public void invokeAndKeepAlive(Object data) {
        WXBridgeManager.getInstance().callbackJavascript(mInstanceId, mCallbackId, data, true);
    }
}
