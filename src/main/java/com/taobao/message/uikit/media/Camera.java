package com.taobao.message.uikit.media;

/**
 * Takes a photo and reports the saved picture.
 */
public interface Camera {
    void doTakePhoto(OnCaptureImageListener listener);

    interface OnCaptureImageListener {
        void onCaptureImageSaveFinish(ImageInfo imageInfo);

        void onCaptureImageSaveError();
    }
}
