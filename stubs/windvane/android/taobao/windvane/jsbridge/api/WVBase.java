// Stand-in for the WindVane web container SDK (android.taobao.windvane.jsbridge.api.WVBase): the base plugin; it knows no actions of its own (the app's subclasses add
// them), so every action is left unhandled.
package android.taobao.windvane.jsbridge.api;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

public class WVBase extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        return false;
    }
}
