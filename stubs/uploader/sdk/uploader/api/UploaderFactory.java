// Stand-in for the Alibaba uploader SDK (sdk.uploader.api.UploaderFactory): the upload manager in
// the exported names, over the manager that UploaderCreator gives (tasks and answers passed through).
package sdk.uploader.api;

import android.content.Context;
import android.os.Handler;

import com.uploader.export.ITaskListener;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderTask;
import com.uploader.export.TaskError;
import com.uploader.export.UploaderCreator;



public class UploaderFactory {
    private static final Uploader INSTANCE = new Uploader() {
        private volatile boolean initialized;

        @Override
        public boolean isInitialized() {
            return initialized;
        }

        @Override
        public boolean initialize(Context context, UploaderModule module) {
            initialized = UploaderCreator.get().initialize(context, module);
            return initialized;
        }

        @Override
        public boolean uploadAsync(final UploadRequest request, final UploadCallback callback, Handler handler) {
            return UploaderCreator.get().uploadAsync(request, new ITaskListener() {
                @Override
                public void onWait(IUploaderTask info) {
                    callback.onWait(request);
                }

                @Override
                public void onStart(IUploaderTask info) {
                    callback.onStart(request);
                }

                @Override
                public void onResume(IUploaderTask info) {
                    callback.onResume(request);
                }

                @Override
                public void onCancel(IUploaderTask info) {
                    callback.onCancel(request);
                }

                @Override
                public void onPause(IUploaderTask info) {
                    callback.onPause(request);
                }

                @Override
                public void onSuccess(IUploaderTask info, ITaskResult result) {
                    callback.onSuccess(request, result);
                }

                @Override
                public void onProgress(IUploaderTask info, int progress) {
                    callback.onProgress(request, progress);
                }

                @Override
                public void onFailure(IUploaderTask info, TaskError error) {
                    callback.onFailure(request, error == null ? null : new Logger2(error.code, error.subcode, error.info));
                }
            }, handler);
        }
    };

    public static Uploader getInstance() {
        return INSTANCE;
    }
}
