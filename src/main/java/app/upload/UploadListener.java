/*
 * Callbacks for an image upload's percent progress, failure and success.
 */
package app.upload;

/**
 * Desc: 上传监听器
 */
public interface UploadListener {

    void onUploading(int percent);

    void onUploadFailed(String filePath);

    void onUploadSuccess(String filePath);
}
