// Stand-in for AliWeex (com.alibaba.aliweex.AliWXSDKEngine): starts the Weex SDK engine.
package com.alibaba.aliweex;

import com.taobao.weex.WXSDKEngine;

public class AliWXSDKEngine {
    public static void initSDKEngine() {
        WXSDKEngine.setInitialized(true);
    }
}
