// Stand-in for mtopsdk.mtop.upload.FileUploadListener (Alibaba MTOP file upload): progress, error and
// the uploaded file's URL.
package mtopsdk.mtop.upload;

public interface FileUploadListener {
    void onProgress(int percent);

    void onError(String errCode, String errMsg);

    void onFinish(String url);
}
