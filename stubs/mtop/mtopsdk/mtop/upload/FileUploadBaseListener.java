// Stand-in for mtopsdk.mtop.upload.FileUploadBaseListener (Alibaba MTOP file upload): a
// FileUploadListener that is also told the start, typed errors and the finished file's info.
package mtopsdk.mtop.upload;

import mtopsdk.mtop.upload.domain.UploadFileInfo;

public interface FileUploadBaseListener extends FileUploadListener {
    void onStart();

    void onError(String errType, String errCode, String errMsg);

    void onFinish(UploadFileInfo fileInfo, String url);
}
