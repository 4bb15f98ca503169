/*
 * Receives the result of a training upload: success, or failure with a message.
 */
package app.meldenix.train;

public interface UploadCallback {
    /**
    * 成功上传
    *
    */
    void uploadSuccess();

    /**
     * 上传错误
     */
    void uploadFailue(String errmsg);
}
