// Stand-in for the WindVane web container SDK (android.taobao.windvane.packageapp): looks a URL up in the offline packages. No packages are installed here, so the answer
// is always "none" (null).
package android.taobao.windvane.packageapp;

import android.taobao.windvane.packageapp.zipapp.ZCacheResourceResponse;

public class WVPackageAppRuntime {
    public interface ZCacheResourceCallback {
        void callback(ZCacheResourceResponse response);
    }

    public static void getZCacheResourceResponse(String url, ZCacheResourceCallback callback) {
        if (callback != null) {
            callback.callback(null);
        }
    }
}
