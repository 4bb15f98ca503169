// Stand-in for the Weex SDK (com.taobao.weex.common.WXRenderStrategy).
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC,
    APPEND_ONCE,
    DATA_RENDER,
    DATA_RENDER_BINARY,
    JSON_RENDER
}
