// Stand-in for the WindVane web container SDK (android.taobao.windvane.extra.jsbridge): the Taobao upload
// service. The photo goes to the upload server's replacement (uploadserver.UploadServer), which keeps a copy:
// the page gets the copy's url and the local path; a missing or unreadable photo is answered with an error.
package android.taobao.windvane.extra.jsbridge;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.jsbridge.api.WVCamera;
import android.taobao.windvane.jsbridge.api.WVUploadService;

import java.io.File;

import uploadserver.UploadServer;

public class TBUploadService extends WVUploadService {
    @Override
    public void doUpload(WVCamera.UploadParams params, WVCallBackContext callback) {
        if (callback == null) {
            return;
        }
        WVResult r = new WVResult();
        String path = params == null ? null : params.localPath;
        r.addData("localPath", path);
        try {
            UploadServer server = UploadServer.get();
            r.addData("url", server.fileUrl(server.store("windvane", new File(String.valueOf(path)))));
            r.setSuccess();
            callback.success(r);
        } catch (Exception e) {
            r.addData("msg", e.getMessage());
            callback.error(r);
        }
    }
}
