// Stand-in for the WindVane web container SDK (android.taobao.windvane.extra.jsbridge): registers the Taobao JS APIs: the upload service plugin.
package android.taobao.windvane.extra.jsbridge;

import android.taobao.windvane.jsbridge.WVPluginManager;

public class TBJsApiManager {
    public static void initJsApi() {
        WVPluginManager.registerPlugin("TBUploadService", TBUploadService.class, false);
    }
}
