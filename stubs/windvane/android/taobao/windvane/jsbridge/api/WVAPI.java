// Stand-in for the WindVane web container SDK (android.taobao.windvane.jsbridge.api.WVAPI): registers
// WindVane's own plugins with WVPluginManager (the app may replace them after).
package android.taobao.windvane.jsbridge.api;

import android.taobao.windvane.jsbridge.WVPluginManager;

public class WVAPI {
    public static void setup() {
        WVPluginManager.registerPlugin("Base", WVBase.class, false);
        WVPluginManager.registerPlugin("WVCamera", WVCamera.class, false);
        WVPluginManager.registerPlugin("WVLocation", WVLocation.class, false);
        WVPluginManager.registerPlugin("WVDevelopTool", WVDevelopTool.class, false);
    }
}
