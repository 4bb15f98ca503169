// Stand-in for the Alibaba uploader SDK (sdk.uploader.api.UploaderFactory): the upload manager in
// the exported names, over the manager that d.v.a.h_2 gives (tasks and answers passed through).
package sdk.uploader.api;

import android.content.Context;
import android.os.Handler;

import com.uploader.export.ITaskResult;


import d.v.a.b_2;
import d.v.a.f_2;
import d.v.a.g_2;
import d.v.a.h_2;

public class UploaderFactory {
    private static final Uploader INSTANCE = new Uploader() {
        private volatile boolean initialized;

        @Override
        public boolean isInitialized() {
            return initialized;
        }

        @Override
        public boolean initialize(Context context, UploaderModule module) {
            initialized = h_2.a().initialize(context, module);
            return initialized;
        }

        @Override
        public boolean uploadAsync(final UploadRequest request, final UploadCallback callback, Handler handler) {
            return h_2.a().uploadAsync(request, new b_2() {
                @Override
                public void onWait(f_2 info) {
                    callback.onWait(request);
                }

                @Override
                public void onStart(f_2 info) {
                    callback.onStart(request);
                }

                @Override
                public void onResume(f_2 info) {
                    callback.onResume(request);
                }

                @Override
                public void onCancel(f_2 info) {
                    callback.onCancel(request);
                }

                @Override
                public void onPause(f_2 info) {
                    callback.onPause(request);
                }

                @Override
                public void onSuccess(f_2 info, ITaskResult result) {
                    callback.onSuccess(request, result);
                }

                @Override
                public void onProgress(f_2 info, int progress) {
                    callback.onProgress(request, progress);
                }

                @Override
                public void onFailure(f_2 info, g_2 error) {
                    callback.onFailure(request, error == null ? null : new Logger2(error.code, error.subcode, error.info));
                }
            }, handler);
        }
    };

    public static Uploader getInstance() {
        return INSTANCE;
    }
}
