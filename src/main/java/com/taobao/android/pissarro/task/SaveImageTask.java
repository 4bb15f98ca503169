/*
 * Writes one bitmap to the disk cache in the background and returns the stored path. Unless
 * artwork mode is on, it first shrinks the bitmap to fit the display.
 */
package com.taobao.android.pissarro.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.disk.DiskLruCacheHelper;
import com.taobao.android.pissarro.external.BitmapSize;
import com.taobao.android.pissarro.util.BitmapSizeUtil;

import java.lang.ref.WeakReference;
import java.util.Date;

public class SaveImageTask extends AsyncTask<Bitmap, Void, String> {

    /**
     * A weak reference means a pending task does not keep the Context alive; a collected Context
     * yields null.
     */
    public WeakReference<Context> mContextRef;

    public SaveImageTask(Context context) {
        mContextRef = new WeakReference<>(context);
    }

    @Override
    public String doInBackground(Bitmap... params) {
        Context context = mContextRef.get();
        if (context == null) {
            return null;
        }
        BitmapSize displaySize = BitmapSizeUtil.getSize(context);
        Bitmap bitmap = params[0];
        if (bitmap == null) {
            return null;
        }
        boolean compress = !Pissarro.instance().isArtwork()
                && (bitmap.getWidth() > displaySize.getWidth() || bitmap.getHeight() > displaySize.getHeight());
        if (compress) {
            Matrix matrix = new Matrix();
            // A uniform scale by the tighter ratio keeps the aspect ratio. With a 1080x1920
            // display and a 2160x2880 bitmap, min(0.5, 0.667) = 0.5 gives 1080x1440.
            float scale = Math.min(1.0f * displaySize.getWidth() / bitmap.getWidth(),
                    1.0f * displaySize.getHeight() / bitmap.getHeight());
            matrix.setScale(scale, scale);
            try {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            }
        }
        // The cache name is the current time in milliseconds.
        String cacheName = String.valueOf(new Date().getTime());
        return DiskLruCacheHelper.syncStoreBitmap(context, bitmap, cacheName);
    }
}
