// Stand-in for the WindVane web container SDK (android.taobao.windvane.jsbridge.api.WVDevelopTool): the developer-tool plugin; it knows no actions of its own.
package android.taobao.windvane.jsbridge.api;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

public class WVDevelopTool extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        return false;
    }
}
