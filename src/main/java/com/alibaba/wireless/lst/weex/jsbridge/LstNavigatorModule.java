package com.alibaba.wireless.lst.weex.jsbridge;

import com.taobao.weex.common.WXModule;

/**
 * The Weex "navigator" module registered at start (JsBridgeSetup.registerWeexModules). No method of it is
 * called from the app's own code; pages reach it by name through the Weex engine.
 */
public class LstNavigatorModule extends WXModule {
}
