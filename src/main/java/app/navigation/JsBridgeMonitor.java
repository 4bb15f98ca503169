/*
 * Acts on only two events. Each bridge return is reported to AppMonitorUtil, and when the callback
 * is the given scan-code string, the Scancode alias is registered to ScanCodePlugin. Parameter
 * parse errors are reported too. Calls, callbacks and errors are ignored.
 */
package app.navigation;

import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.monitor.AppMonitorUtil;
import android.taobao.windvane.monitor.WVJSBrdigeMonitorInterface;

import com.alibaba.wireless.lst.wc.jsbridge.windvane.ScanCodePlugin;

public class JsBridgeMonitor implements WVJSBrdigeMonitorInterface {

    @Override
    public void didCallAtURL(String url, String objec, String func) {

    }

    @Override
    public void didCallBackAtURL(String url, String objec, String func, String callback) {

    }

    @Override
    public void didOccurError(String url, String objec, String func, String callback) {

    }

    @Override
    public void onJsBridgeReturn(String url, String objec, String func, String callback, String returnvalue) {
        AppMonitorUtil.commitJsBridgeReturn(url, func, callback, returnvalue);
        // This is an exact string match, and any other callback registers nothing.
        if ("Scancode::com.taobao.android.scancode.common.jsbridge.ScancodeCallback".equals(callback)) {
            WVPluginManager.registerPlugin("Scancode", ScanCodePlugin.class);
        }
    }

    @Override
    public void commitParamParseError(String url, String objec, String func, String param) {
        AppMonitorUtil.commitParamParseError(url, objec, func, param);
    }
}
