// Stand-in for the Alibaba uploader SDK (sdk.uploader.api.UploadRequest, one upload task): the
// exported name of IUploaderTask, which the app's other callers use; one type under both names.
package sdk.uploader.api;

import com.uploader.export.IUploaderTask;

public interface UploadRequest extends IUploaderTask {
}
