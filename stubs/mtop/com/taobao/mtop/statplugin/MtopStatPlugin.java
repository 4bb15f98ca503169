// Stand-in for the MTOP statistics WindVane plugin (com.taobao.mtop.statplugin): registered as
// "MtopStatPlugin"; there are no network statistics here, so each call is answered with an empty
// result.
package com.taobao.mtop.statplugin;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

public class MtopStatPlugin extends WVApiPlugin {
    public static void register() {
        WVPluginManager.registerPlugin("MtopStatPlugin", MtopStatPlugin.class);
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        callback.success("{}");
        return true;
    }
}
