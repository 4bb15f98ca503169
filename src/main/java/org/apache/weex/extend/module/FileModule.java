/*
 * Loads a script for a JS-supplied path and returns it after a final a.c pass. A flag, inverted
 * from a.F, picks which of two loaders runs and is also passed to that last call.
 */
package org.apache.weex.extend.module;

import com.alibaba.wireless.lstretailer.MainApplication;
import com.mojitox.mxflutter.a.a.a;
import com.mojitox.mxflutter.a.c;
import com.mojitox.mxflutter.a.d;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;

public class FileModule extends WXModule {
    @JSMethod (uiThread = false)
    public String getScriptFromPath(String path) {
        boolean isLocal = !a.F(MainApplication.getInstance());
        c manager = d.a();
        ArrayList<String> serviceBundles = null;
        if (manager!=null) {
            serviceBundles = manager.t();
        }
        // A missing manager or a null list both become an empty list, so neither loader receives
        // null.
        if (serviceBundles == null) {
            serviceBundles = new ArrayList<>();
        }
        String script;
        if (isLocal) {
            script = a.a(MainApplication.getInstance(),path, serviceBundles);
        } else {
            script = a.c(MainApplication.getInstance(), path,serviceBundles);
        }
        return a.c(MainApplication.getInstance(),script,isLocal);
    }
}
