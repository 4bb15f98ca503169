// Stand-in for the WindVane web container SDK (android.taobao.windvane.extra.jsbridge): the Taobao upload service. There is no upload server here: each upload is answered
// with failure ("no upload server").
package android.taobao.windvane.extra.jsbridge;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.jsbridge.api.WVCamera;
import android.taobao.windvane.jsbridge.api.WVUploadService;

public class TBUploadService extends WVUploadService {
    @Override
    public void doUpload(WVCamera.UploadParams params, WVCallBackContext callback) {
        if (callback != null) {
            WVResult r = new WVResult(WVResult.FAIL);
            r.addData("msg", "no upload server");
            if (params != null) {
                r.addData("localPath", params.localPath);
            }
            callback.error(r);
        }
    }
}
