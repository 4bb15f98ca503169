/*
 * Static, stateless helpers for Android bitmaps. Compressing and decoding helpers produce JPEG
 * bytes under a size limit and load bitmaps from a file at a reduced sample size or from a URL
 * with a download cap. Drawing helpers render a view into a bitmap, scale an image to a width and
 * stack two images vertically. Saving helpers write a bitmap to the media store or to a folder.
 * decodeFile gets its factor from getInSampleSize, which reads only the image bounds and passes
 * them to getScale; joinBitmaps uses zoomBitmap; saveBitmapInAlbum chooses a media store path from
 * an online switch value.
 */
package com.alibaba.wireless.lst.share.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.taobao.tao.log.TLog;

import app.jsbridge.onlineswitch.OnlineSwitch;
import app.tracking2.PageTracker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.UUID;

public class BitmapUtil {
    /**
     * maxBytes is the target size in bytes. The loop lowers JPEG quality from 100 until the
     * output fits. For example, with maxBytes 30000 and a first output of 400000 bytes (more than
     * 10 times the target), the first step is 30, giving quality 70.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, int maxBytes, boolean needRecycle) {
        if (bmp == null) {
            return null;
        }

        ByteArrayOutputStream output = new ByteArrayOutputStream();

        int maxQuality = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG, maxQuality, output);

        // 判断大小
        int size = output.size();

        // 当前质量
        int curQuality = maxQuality;

        // curQuality stops at zero. An image that never gets small enough is returned at the
        // lowest quality.
        while (size > maxBytes && curQuality > 0) {
            // 默认步进长度为10
            int step = 10;

            // Bigger gaps take bigger steps: above 10 times maxBytes quality drops by 30, above 5
            // times by 20, otherwise by 10, so an output 6 times too large goes from 100 to 80.
            if (size > maxBytes * 10) {
                // 大于10倍，步进长度为30
                step = 30;
            } else if (size > maxBytes * 5) {
                // 大于5倍，步进长度为20
                step = 20;
            }

            // Clamped so that quality 20 with a step of 30 becomes 0 instead of -10, which also
            // ends the loop.
            curQuality = Math.max(0, curQuality - step);

            // Cleared first so the stream holds only the newest encoding instead of every attempt
            // appended together.
            output.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, curQuality, output);

            // 更新当前大小
            size = output.size();
        }

        // Recycling happens after the last compress call, and only when needRecycle is true does
        // the caller lose use of the bitmap.
        if (needRecycle)
            bmp.recycle();

        byte[] result = output.toByteArray();

        IOUtil.closeQuietly(output);

        return result;
    }

    /**
     * 在对图片进行操作前，要考虑到图片文件的大小，有时候很大就容易出现OOM
     *
     * @param pathName 图片的全目录
     * @return BitMap
     */
    public static Bitmap decodeFile(String pathName, float requestWidth, float requestHeight) {
        // Decoding takes two passes: getInSampleSize decodes only the bounds, then the full decode
        // uses that factor; RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888,
        // halving memory but dropping alpha.
        int scale = getInSampleSize(pathName, requestWidth, requestHeight);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = scale;
        opts.inJustDecodeBounds = false;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;

        return BitmapFactory.decodeFile(pathName, opts);
    }

    public static Bitmap decodeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        InputStream stream = null;

        try {
            stream = new URL(url).openStream();

            // 超过50K不解码
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // Reading in 4 KB chunks lets the size check stop the download once 51200 bytes are
            // buffered, before any decoding; that case returns null, as do an I/O error and
            // undecodable data.
            byte[] chunk = new byte[4096];
            int read;
            while ((read = stream.read(chunk)) != -1) {
                buffer.write(chunk, 0, read);
                if (buffer.size() >= 1024 * 50) {
                    return null;
                }
            }

            byte[] data = buffer.toByteArray();
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit, including the early null return for oversized data.
            IOUtil.closeQuietly(stream);
        }

        return null;
    }

    public static Bitmap getBitmapFromView(View view) {
        int w = view.getWidth();
        int h = view.getHeight();
        // Uses the view's current size, so the view must already be laid out with non-zero width
        // and height, since createBitmap rejects a zero dimension.
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // Laying out at the origin with the same size makes the view draw into the bitmap from (0,
        // 0).
        view.layout(0, 0, w, h);
        view.draw(canvas);
        return bmp;
    }

    /**
     * 获取图像要压缩的比例值，通过宽高和预期宽高之间的比例求得
     *
     * @param pathName        图像名
     * @param requestWidth    预期宽度
     * @param requestHeight   预期高度
     * @return 要缩小的比例
     */
    public static int getInSampleSize(String pathName, float requestWidth, float requestHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        // The double from getScale is truncated, so 4.17 becomes 4; BitmapFactory treats a value
        // of 1 or less as 1 and rounds larger ones down to a power of two.
        return (int) getScale(requestWidth, requestHeight, options.outWidth, options.outHeight);
    }

    public static double getScale(float requestWidth, float requestHeight, float width, float height) {
        double scale;
        // For a landscape or square image the request sides are swapped, so width is compared with
        // requestHeight; with a request of 720x1280 and a 4000x3000 image, 4000/1280 = 3.125 and
        // 3000/720 = 4.17, and the larger is rounded with rint to 4.
        if (width >= height) {
            float ratioW = width / requestHeight;
            float ratioH = height / requestWidth;
            //四舍五入
            if (ratioW >= ratioH) {
                scale = Math.rint(ratioW);
            } else {
                scale = Math.rint(ratioH);
            }
        } else {
            // For a portrait image the sides match directly and the larger ratio is kept
            // unrounded, so 3000x4000 against 720x1280 gives 4.17.
            float ratioW = width / requestWidth;
            float ratioH = height / requestHeight;
            //不取整
            if (ratioW >= ratioH) {
                scale = ratioW;
            } else {
                scale = ratioH;
            }
        }
        // A zero or negative result falls back to 1, for example rint(0.4) = 0 for an image much
        // smaller than requested.
        if (scale <= 0) {
            scale = 1;
        }
        return scale;
    }


    /**
     * 保存图片到本地
     */
    public static String insertImageNew(ContentResolver context, Bitmap image) {
        TLog.logi("ShareSDK", "BitmapUtil", "insertImageNew...");
        // DATE_ADDED and DATE_MODIFIED are in seconds, hence the millisecond clock is divided by
        // 1000.
        Long tsLong = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "share");
        values.put(MediaStore.Images.ImageColumns.DESCRIPTION, "share image");
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATE_ADDED, tsLong / 1000);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, tsLong / 1000);
        // IS_PENDING 1 keeps the new entry hidden while the JPEG is written, and it is cleared to
        // 0 after the write so the image becomes visible.
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);

        Uri url = context.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // A null uri means the media store created no entry, so the failure is tracked and null is
        // returned before any write.
        if (url == null) {
            TLog.loge("ShareSDK.BitmapUtil", "Failed to insert image", "insert url is null ");

            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("KeyContentManager");
            hitBuilder.setControlName("SaveImageFailedOnInsert");
            hitBuilder.putProperty("trace", "");
            hitBuilder.putProperty("error", "insert url null ");
            hitBuilder.send2();

            return null;
        }
        try {
            // try-with-resources closes the stream before the pending flag is cleared, so the data
            // is complete when the entry is published.
            try (OutputStream outputStream = context.openOutputStream(url, "w")) {
                image.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            }
            values.clear();
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            context.update(url, values, null, null);
            return url.toString();
        } catch (Exception e) {
            TLog.loge("ShareSDK.BitmapUtil", "Failed to insert image", e);

            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("KeyContentManager");
            hitBuilder.setControlName("SaveImageFailedOnWrite");
            hitBuilder.putProperty("trace", Log.getStackTraceString(e));
            hitBuilder.putProperty("error", e.getMessage());
            hitBuilder.send2();

            // On a write or update failure the half-made entry is deleted so no pending row is
            // left, and null is returned.
            context.delete(url, null, null);
        }
        return null;
    }


    /**
     * 拼接图片
     *
     * @param bitmap         主图
     * @param bitmapSubmerge 拼接到主图下方的图片
     */

    public static Bitmap joinBitmaps(Bitmap bitmap, Bitmap bitmapSubmerge) {
        // The second image is scaled to the first image's width keeping its aspect ratio; a
        // 1080x1920 top image with a 540x300 one gives a scaled 1080x600 and a 1080x2520 result.
        bitmapSubmerge = zoomBitmap(bitmapSubmerge, bitmap.getWidth());
        Bitmap bitmapReturn = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight() + bitmapSubmerge.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapReturn);
        canvas.drawBitmap(bitmap, 0, 0, null);//在 0，0坐标开始画入bitmap
        canvas.drawBitmap(bitmapSubmerge, 0, bitmap.getHeight(), null);//在bitmap下方画入另一张图片bitmapSubmerge
        return bitmapReturn;
    }


    public static String saveBitmapInAlbum(Context context, Bitmap bitmap) {
        String path = "";
        // Only the exact switch value "true" selects the platform MediaStore insertImage, and any
        // other value uses insertImageNew; both give a content URI string or null.
        if(TextUtils.equals(OnlineSwitch.get("rollback_new_image_insert").getValue(),"true")){
            path =  MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "share", "share");
        }else{
            path  = insertImageNew(context.getContentResolver(), bitmap);
        }
        if (path != null) {
            // The scan broadcast is sent only for a saved image, and a null path is returned as
            // is.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(path)));
        }
        return path;
    }

    /**
     * 把图片保存至特定文件夹
     */
    public static File saveBitmapToExternal(Bitmap bitmap, String directory) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        File fileFolder = new File(directory);
        // Returns null when the folder is absent and cannot be created; an existing folder is
        // reused.
        if (!fileFolder.exists() && !fileFolder.mkdirs()) {
            return null;
        }
        // The file name is a random UUID with no extension, so each save gets a fresh name.
        File bitmapFile = new File(fileFolder, UUID.randomUUID().toString());

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The whole JPEG is encoded into memory at quality 100 before the file is opened.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(bitmapFile);
            baos.writeTo(outStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Both streams are closed here on every path; an error while closing is only printed,
            // and on success the file is still returned.
            try {
                baos.flush();
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (outStream != null) {
                try {
                    outStream.flush();
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmapFile;
    }


    /**
     * 缩放图片
     *
     * @param targetW 目标宽度
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int targetW) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Float division keeps the fraction, so width 540 with target 1080 gives s = 2.0; the same
        // s on both axes preserves aspect ratio, and the final true turns on filtering for
        // smoother scaling.
        float s = targetW / (float) w;
        Matrix matrix = new Matrix();
        matrix.postScale(s, s); //长和宽放大缩小的比例
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }
}
