// Stand-in for the Alibaba uploader SDK (sdk.uploader.api.Uploader, the upload manager) in its
// exported names.
package sdk.uploader.api;

import android.content.Context;
import android.os.Handler;

public interface Uploader {
    boolean isInitialized();

    boolean initialize(Context context, UploaderModule module);

    boolean uploadAsync(UploadRequest request, UploadCallback callback, Handler handler);
}
