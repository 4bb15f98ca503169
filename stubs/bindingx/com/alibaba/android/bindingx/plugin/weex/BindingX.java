// Stand-in for BindingX's Weex plugin (com.alibaba.android.bindingx.plugin.weex): register() adds the
// "binding" module to the Weex engine; without a JS engine no binding ever runs.
package com.alibaba.android.bindingx.plugin.weex;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

public class BindingX {
    public static class WXBindingXModule extends WXModule {
    }

    public static void register() throws WXException {
        WXSDKEngine.registerModule("binding", WXBindingXModule.class);
    }
}
