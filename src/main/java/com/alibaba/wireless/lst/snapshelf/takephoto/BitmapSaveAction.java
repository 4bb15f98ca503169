/*
 * Turns the captured JPEG bytes into a saved image file, acting as the body of the RxJava
 * Observable that PictureProcessTask queues on the fragment's worker. It decodes the bytes,
 * rebuilds the bitmap, rotates it by the capture orientation, scales it, writes it as a JPEG and
 * records the save time and file size in a custom tracking hit. Each result is written straight
 * into the owning fragment's bitmap, path and totalFileSize fields, which the fragment's confirm
 * and upload steps read later.
 */
package com.alibaba.wireless.lst.snapshelf.takephoto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.meldenix.file.ImageFileUtil;
import app.media.util.ImageUtils;
import app.tracking2.PageTracker;

import java.io.File;

import rx.Emitter;
import rx.functions.Action1;

public class BitmapSaveAction implements Action1<Emitter<String>> {
    public final PictureProcessTask task;

    public BitmapSaveAction(PictureProcessTask task) {
        this.task = task;
    }

    @Override
    public void call(Emitter<String> emitter) {
        long startTime = System.currentTimeMillis();

        MeldeNixOneShotFragment fragment = task.callback.clickListener.fragment;
        fragment.bitmap = BitmapFactory.decodeByteArray(task.jpegData, 0, task.jpegData.length);
        fragment.bitmap = Bitmap.createBitmap(fragment.bitmap, 0, 0, fragment.bitmap.getWidth(), fragment.bitmap.getHeight(), null, false);
        fragment.bitmap = ImageUtils.rotateBitmap(fragment.bitmap, task.orientation);
        // SHORT_LENGTH comes from remote config and is 1024 unless that config supplies another
        // integer.
        fragment.bitmap = ImageFileUtil.scaleBitmap(fragment.bitmap, MeldeNixOneShotFragment.SHORT_LENGTH);
        // The file name is the current millisecond clock value plus ".jpg", so two saves get
        // distinct names unless they fall in the same millisecond.
        fragment.path = ImageFileUtil.saveBitmapAsJpeg(fragment.getContext(), System.currentTimeMillis() + ".jpg", fragment.bitmap);
        fragment.totalFileSize = ImageFileUtil.getFileSizeMb(new File(fragment.path));

        long endTime = System.currentTimeMillis();

        PageTracker.HitBuilder builder = PageTracker.newCustomHit(MeldeNixOneShotFragment.TAG);
        builder.setControlName("saveImgTime");
        builder.putProperty("time", String.valueOf(endTime - startTime));
        builder.putProperty("fileSize", String.valueOf(fragment.totalFileSize));
        builder.send2();

        // The saved path is emitted once, then the stream completes.
        emitter.onNext(fragment.path);
        emitter.onCompleted();
    }
}
