/*
 * Launch job that registers five Weex modules under the names script code uses to reach them. It
 * then installs a callback bridge and runs a further init step.
 */
package com.alibaba.wireless.lstretailer.launch.job.common;

import android.app.Application;

import com.alibaba.wireless.lst.initengine.job.InitJob;
import com.mojitox.mxflutter.a_2;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.bridge.JSCallback;

import org.apache.weex.extend.module.FileModule;
import org.apache.weex.extend.module.JSLogModule;
import org.apache.weex.extend.module.JsFlutterDomModule;
import org.apache.weex.extend.module.MXJsBridge;
import org.apache.weex.extend.module.MXNativeJSFlutterApp;

public class JSFlutterJob implements InitJob {

    @Override
    public void start(Application application) {
        // Any exception stops the remaining steps and is only printed. Start then returns
        // normally, and launch continues with whatever was registered before the failure.
        try {
            WXSDKEngine.registerModule("MXNativeJSFlutterApp", MXNativeJSFlutterApp.class);
            WXSDKEngine.registerModule("MXJsBridge", MXJsBridge.class);
            WXSDKEngine.registerModule("FileModule", FileModule.class);
            WXSDKEngine.registerModule("jsFlutterDom", JsFlutterDomModule.class);
            WXSDKEngine.registerModule("jsLog", JSLogModule.class);

            a_2.a((callback, data) -> {
                // Only JSCallback instances are invoked with the data. Any other callback object
                // is dropped without an error.
                if (callback instanceof JSCallback) {
                    ((JSCallback) callback).invoke(data);
                }
            });
            org.apache.weex.extend.module.a.a().init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
