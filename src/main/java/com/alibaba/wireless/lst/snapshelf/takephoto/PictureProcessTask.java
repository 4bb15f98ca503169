/*
 * Runnable that PictureTakenCallback posts to the fragment's Handler once a capture returns. If
 * the camera is still available, it queues BitmapSaveAction on the fragment's async runner, stops
 * and disables the preview, and switches the screen to review mode.
 */
package com.alibaba.wireless.lst.snapshelf.takephoto;

import app.meldenix.callback.ValueCallback2;
import app.tracking2.PageTracker;

import rx.Emitter;
import rx.Observable;

public class PictureProcessTask implements Runnable {
    public final PictureTakenCallback callback;
    public final byte[] jpegData;
    public final int orientation;

    public PictureProcessTask(PictureTakenCallback callback, byte[] jpegData,
                       int orientation) {
        this.callback = callback;
        this.jpegData = jpegData;
        this.orientation = orientation;
    }

    @Override
    public void run() {
        try {
            // With no camera, nothing happens and the screen stays in shooting mode.
            if (callback.clickListener.fragment.mCameraMangerWrapper.getCamera() != null) {//摄像头可用
                callback.clickListener.fragment.mCompositeSubscription.add(
                        callback.clickListener.fragment.asyncTaskHelper.execute(new ValueCallback2() {
                            @Override
                            public void callback(Object result) {
                                //do nothing
                            }
                        }, Observable.create(new BitmapSaveAction(this), Emitter.BackpressureMode.NONE))
                );

                // Stopping and disabling the camera freezes the shot while confirm and retry are
                // shown; retry re-enables both.
                callback.clickListener.fragment.mCameraMangerWrapper.stopPreview();
                callback.clickListener.fragment.mCameraMangerWrapper.setCameraEnable(false);
                callback.clickListener.fragment.takePhotoDone();
            }
        } catch (Exception e) {
            PageTracker.HitBuilder builder = PageTracker.newCustomHit(callback.clickListener.fragment.getPageName());
            builder.setControlName("takePhoto");
            builder.putProperty("exception", e.getLocalizedMessage());
            builder.send2();
        }
    }
}
