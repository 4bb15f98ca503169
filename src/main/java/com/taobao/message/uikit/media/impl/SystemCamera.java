/*
 * Launches the system camera with a target file in a cache directory, then turns the written photo
 * into a saved JPEG. doTakePhoto stores the listener and the output path in fields and starts the
 * camera activity. When the result comes back through onBack, it decodes that file, downsampling
 * toward 800x1400 and rotating by the photo's recorded angle. AsyncSaveFileTask then writes the
 * bitmap on a background thread and reports to the listener on the main thread. doTakePhoto must
 * run before onBack so that mListener is set.
 */
package com.taobao.message.uikit.media.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.taobao.message.kit.cache.ResourceCacheHelper;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.FileUtil;
import com.taobao.message.uikit.media.Camera;
import com.taobao.message.uikit.media.ImageInfo;
import com.taobao.message.uikit.other.OnPageBackListener;
import com.taobao.message.uikit.util.BitmapUtil;
import com.taobao.message.uikit.util.ImageTool;
import com.taobao.message.uikit.util.UIEnv;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class SystemCamera implements Camera, OnPageBackListener {
    /**
     * Passed to startActivityForResult; onBack does not compare it with the incoming requestCode.
     */
    public int mRequestCode;
    public Activity mActivity;
    public Camera.OnCaptureImageListener mListener;
    /**
     * Stays null until doTakePhoto runs; onBack then recomputes the path instead.
     */
    private String mImagePath;
    public static final String TAG = "SystemCamera";

    /**
     * Compared with FileUtil.getFreeMSpace of the app cache directory when the path is chosen.
     */
    public static final float MIN_IMAGECACHE_SIZE = 10;
    /**
     * Target bounds that onBack uses to pick the decode sample size.
     */
    public final int oWidth = 800;
    public final int oHeight = 1400;

    public SystemCamera(Activity act, int requestCode) {
        mActivity = act;
        mRequestCode = requestCode;
    }

    /**
     * doTakePhoto and onBack must resolve the same path, or onBack decodes a file the camera never
     * wrote. Free space is checked here, so doTakePhoto keeps its result for onBack to reuse.
     */
    @NotNull
    private String getImageCachePath() {
        String path;
        // Only above Q, and only with enough free space, is the app cache directory used. The
        // fixed name image.jpg means each capture overwrites the previous one.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q
                && FileUtil.getFreeMSpace(Env.getApplication().getCacheDir()) > MIN_IMAGECACHE_SIZE) {
            path = Env.getApplication().getCacheDir().getAbsolutePath() + File.separator + "image.jpg";
        } else {
            path = FileUtil.getDiskCacheDir(Env.getApplication().getApplicationContext(), "image.jpg");
        }
        return path;
    }

    @Override
    public void doTakePhoto(Camera.OnCaptureImageListener callback) {
        this.mListener = callback;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String path = getImageCachePath();
        mImagePath = path;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + UIEnv.getFileProviderAuthority(), new File(path));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        }
        // 1 is the MediaStore value for high quality.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        // The camera app's result arrives later through onBack.
        mActivity.startActivityForResult(intent, mRequestCode);
    }

    @Override
    public void onBack(int requestCode, int resultCode, Intent data) {
        /**
         * 拍照未成功，直接返回。
         */
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        /*
         * 读取拍照结果，按目标尺寸采样并按拍摄角度旋转后，异步保存到本地。
         */
        String path = mImagePath != null ? mImagePath : getImageCachePath();
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Reads only the dimensions, without allocating pixel memory.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opt);
        // Example: a 3000x4000 photo gives oh = ceil(4000/1400) = 3 and ow = ceil(3000/800) = 4.
        // inSampleSize becomes the larger, 4, which BitmapFactory may round down to a power of
        // two. If either ratio is 1 or less, as with 800x3000, no sampling happens.
        int oh = (int) Math.ceil((float) opt.outHeight / oHeight);
        int ow = (int) Math.ceil((float) opt.outWidth / oWidth);
        if (oh > 1 && ow > 1) {
            if (oh > ow) {
                opt.inSampleSize = oh;
            } else {
                opt.inSampleSize = ow;
            }
        }

        // The rotation angle is read from the file's EXIF data so that the saved image is upright.
        int degree = ImageTool.readPictureDegree(path);
        opt.inJustDecodeBounds = false;
        Bitmap b = BitmapFactory.decodeFile(path, opt);
        b = BitmapUtil.rotate(b, degree);
        // The file name is the current time in milliseconds plus .jpg. The listener captured here
        // is the one in use at this moment.
        new AsyncSaveFileTask(b, String.valueOf(System.currentTimeMillis() + ".jpg"), mListener).execute();
    }

    /**
     * Inner class that writes the bitmap off the main thread and maps the outcome to one of three
     * codes for onPostExecute.
     */
    public class AsyncSaveFileTask extends AsyncTask<Object, Void, Integer> {
        public static final int SUCCESS_SAVE = 0;
        public static final int FAIL_GET = 1;
        public static final int FAIL_FULL = 2;
        public Bitmap bmp;
        public String filename;
        public OnCaptureImageListener callback;

        public AsyncSaveFileTask(Bitmap bmp, String filename, OnCaptureImageListener callback) {
            super();
            this.bmp = bmp;
            this.filename = filename;
            this.callback = callback;
        }

        /**
         * Assigned in doInBackground; onPostExecute reads it only for SUCCESS_SAVE.
         */
        public File file;

        @Override
        public Integer doInBackground(Object... params) {
            // A null bitmap here means the decode in onBack produced nothing.
            if (bmp == null) {
                return FAIL_GET;
            }

            FileOutputStream fos = null;

            try {
                // If the file already exists, createNewFile leaves it and FileOutputStream
                // truncates it.
                file = new File(ResourceCacheHelper.getInstance().makeLocalPath("common", "photo", filename));
                file.createNewFile();
                fos = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                return SUCCESS_SAVE;
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while creating or writing the file, such as a full disk, maps to
                // FAIL_FULL.
                return FAIL_FULL;
            } finally {
                // Close errors are only logged and do not change the returned code.
                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onPostExecute(Integer result) {
            switch (result) {
                case SUCCESS_SAVE:
                    // Registers the saved file under its absolute path as both key and value. The
                    // listener hears of success only from inside this cache callback.
                    ResourceCacheHelper.getInstance().asyncSaveLocalPath("common", "photo", file.getAbsolutePath(), file.getAbsolutePath(), new ResourceCacheHelper.CacheListener() {

                        @Override
                        public void onGetFinished(@NonNull String downloadKey, @Nullable String path) {
                            // Width and height come from the sampled and rotated bitmap, not the
                            // camera's full resolution.
                            if (bmp != null) {
                                ImageInfo imageInfo = new ImageInfo();
                                imageInfo.origPath = file.getAbsolutePath();
                                imageInfo.origWidth = bmp.getWidth();
                                imageInfo.origHeight = bmp.getHeight();
                                if (null != callback)
                                    callback.onCaptureImageSaveFinish(imageInfo);
                            } else {
                                if (null != callback)
                                    callback.onCaptureImageSaveFinish(null);
                            }
                        }
                    });
                    break;
                case FAIL_GET:
                    if (null != callback)
                        callback.onCaptureImageSaveError();
                    break;
                // Both failure codes give the listener the same error callback.
                case FAIL_FULL:
                    if (null != callback)
                        callback.onCaptureImageSaveError();
                    break;
            }

            // Releases the bitmap's pixel memory at the end of onPostExecute, whatever the result
            // code.
            if(bmp != null) {
                bmp.recycle();
            }
        }
    }
}
