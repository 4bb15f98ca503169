// Stand-in for the WindVane web container SDK (android.taobao.windvane.jsbridge.api): uploads a photo taken through WVCamera and answers the callback.
package android.taobao.windvane.jsbridge.api;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

public abstract class WVUploadService extends WVApiPlugin {
    public abstract void doUpload(WVCamera.UploadParams params, WVCallBackContext callback);

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        return false;
    }
}
