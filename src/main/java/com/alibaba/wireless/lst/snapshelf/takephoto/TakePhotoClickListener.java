/*
 * Shutter click handler: it notifies the optional TakePhotoListener, sends a Photograph click hit
 * and asks the camera wrapper to take a picture. The capture result goes to a new
 * PictureTakenCallback that points back to this listener, and through it to the fragment.
 */
package com.alibaba.wireless.lst.snapshelf.takephoto;

import android.view.View;

import app.tracking2.PageTracker;

public class TakePhotoClickListener implements View.OnClickListener {
    public final MeldeNixOneShotFragment fragment;

    public TakePhotoClickListener(MeldeNixOneShotFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        try {
            // The listener is optional; the capture proceeds whether or not one is set.
            if (fragment.takePhotoListener != null) {
                fragment.takePhotoListener.takePhotoNow();
            }
            PageTracker.HitBuilder builder = PageTracker.newClickHit(fragment.getPageName());
            builder.setControlName("Photograph");
            builder.setSpm(fragment.getSpm() + ".Photograph.1");
            builder.send2();
            // Each click builds a fresh callback, so every capture gets its own processing chain.
            fragment.mCameraMangerWrapper.takePicture(new PictureTakenCallback(TakePhotoClickListener.this));
        } catch (Exception e) {
            PageTracker.HitBuilder builder = PageTracker.newCustomHit(fragment.getPageName());
            builder.setControlName("takePhoto");
            builder.putProperty("exception", e.getLocalizedMessage());
            builder.send2();
        }
    }
}
