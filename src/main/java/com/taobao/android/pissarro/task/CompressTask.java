/*
 * Background step that turns one picked MediaImage into an Image. The Image's path points either
 * at the untouched source file or at a downscaled, upright copy stored in the disk cache. The
 * sequence is carried over so callers can reorder results that finish out of order.
 */
package com.taobao.android.pissarro.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.album.entities.MediaImage;
import com.taobao.android.pissarro.crop.util.BitmapLoadUtils;
import com.taobao.android.pissarro.disk.DiskLruCacheHelper;
import com.taobao.android.pissarro.external.BitmapSize;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.external.Image;
import com.taobao.android.pissarro.other.MimeTypeCompat;
import com.taobao.android.pissarro.util.BitmapSizeUtil;
import com.taobao.android.pissarro.util.Utils;

public class CompressTask extends AsyncTask<MediaImage, Void, Image> {

    public Context mContext;
    public Config mConfig;

    public CompressTask(Context context) {
        mContext = context;
        mConfig = Pissarro.instance().getConfig();
    }

    @Override
    public Image doInBackground(MediaImage... mediaImages) {
        final MediaImage mediaImage = mediaImages[0];
        String imagePath = mediaImage.getPath();
        final Image image = new Image();
        image.setPath(imagePath);
        image.setSequence(mediaImage.getSequence());
        // The EXIF rotation is read up front; a non-zero degree forces the re-encode path below
        // even for small PNG or JPEG files.
        int degree = Utils.readExifInterface(imagePath);
        if (mConfig.isSupportGif() && MimeTypeCompat.isGIFType(mediaImage.getMimeType())) {
            return image;
        }
        BitmapSize displaySize = BitmapSizeUtil.getSize(mContext);
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // The original is kept only if it fits the screen in both dimensions, is PNG or JPEG, and
        // needs no rotation.
        if (options.outWidth <= displaySize.getWidth()
                && options.outHeight <= displaySize.getHeight()
                && MimeTypeCompat.isSupportType(mediaImage.getMimeType())
                && degree == 0) {
            return image;
        }
        // Subsampling is chosen from the display size so the full decode stays near screen
        // resolution.
        options.inSampleSize =
                BitmapLoadUtils.calculateInSampleSize(options, displaySize.getWidth(),
                        displaySize.getHeight());
        options.inJustDecodeBounds = false;
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
            if (degree != 0) {
                Matrix matrix = new Matrix();
                matrix.reset();
                matrix.setRotate(degree);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            // The timestamp plus this task's hash code gives a numeric name, making names from
            // parallel tasks less likely to collide.
            String cacheName = String.valueOf(System.currentTimeMillis() + hashCode());
            String path = DiskLruCacheHelper.syncStoreBitmap(mContext, bitmap, cacheName);
            if (path != null) {
                image.setPath(path);
            }
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
        }
        return image;
    }
}
