package org.apache.weex.extend.module;

import com.taobao.weex.common.WXModule;

/**
 * The Weex module that JS-Flutter pages reach under the name "MXNativeJSFlutterApp" (JSFlutterJob
 * registers it); it has no method that the app calls.
 */
public class MXNativeJSFlutterApp extends WXModule {
}
