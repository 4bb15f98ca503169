package app.photo.upload;

/**
 * Hears how picking and uploading one photo ends: the uploaded url, or why adding or uploading
 * failed.
 */
public interface UploadListener {

    void onUploaded(String url);

    void onAddPhotoFailed(Throwable throwable);

    void onUploadFailed(Throwable throwable);
}
