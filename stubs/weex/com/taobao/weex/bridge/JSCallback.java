// Stand-in for the Weex SDK (com.taobao.weex.bridge.JSCallback): a callback into page script.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
