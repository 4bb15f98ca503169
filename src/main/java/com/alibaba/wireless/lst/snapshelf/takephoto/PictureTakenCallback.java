/*
 * Receives the captured JPEG bytes and orientation from the camera wrapper and posts a
 * PictureProcessTask to the fragment's Handler. That Handler belongs to the thread that
 * constructed the fragment, so the task runs there and not on the camera callback's thread.
 */
package com.alibaba.wireless.lst.snapshelf.takephoto;

import android.hardware.Camera;

import lnn.camera.PictureCallback;

public class PictureTakenCallback implements PictureCallback {
    public final TakePhotoClickListener clickListener;

    public PictureTakenCallback(TakePhotoClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onPictureTaken(final byte[] data, Camera camera, final int orientation) {
        clickListener.fragment.mHandler.post(new PictureProcessTask(PictureTakenCallback.this, data, orientation));
    }
}
