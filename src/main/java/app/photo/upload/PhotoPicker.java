package app.photo.upload;

import android.content.Intent;

/**
 * Picks a photo for a page and uploads it: addPhoto opens the picker, the page hands its activity
 * result to getResultPath and the path found to upload.
 */
public interface PhotoPicker {

    void addPhoto();

    /**
     * The picked photo's local path, or null when the result is not the picker's or was cancelled.
     */
    String getResultPath(int requestCode, int resultCode, Intent data);

    void upload(String path);

    void destroy();
}
