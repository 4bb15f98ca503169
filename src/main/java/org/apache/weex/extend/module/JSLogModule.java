/*
 * Forwards JS log messages to Android debug logcat under the tag "JSLog" with a fixed prefix.
 */
package org.apache.weex.extend.module;

import android.util.Log;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

public class JSLogModule extends WXModule {
    @JSMethod(uiThread = false)
    public void log(String msg) {
        Log.d("JSLog", "jsflutter_log:" + msg);
    }
}
