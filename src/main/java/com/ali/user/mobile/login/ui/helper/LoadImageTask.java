/*
 * Loads an avatar bitmap on a background thread and shows it in an ImageView. doInBackground first
 * checks an in-memory cache keyed by the URL's MD5. On a miss, loadImage uses a file with that
 * name in a HeadImages folder under the app cache directory, downloading it over HTTP when it is
 * absent, then decodes it through ImageUtil and stores the result in the memory cache.
 * onPostExecute sets the bitmap only when both it and the view are non-null, so a failure leaves
 * the view unchanged.
 */
package com.ali.user.mobile.login.ui.helper;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.utils.ImageUtil;
import com.ali.user.mobile.utils.MD5Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class LoadImageTask extends AsyncTask<Integer, Void, Bitmap> {

    public static final String TAG = "login.LoadImageTask";
    private String mAvatarUrl;
    private ImageView mImageView;

    /**
     * Only stores references; the Integer arguments passed to execute are never read.
     */
    public LoadImageTask(ImageView iv, String url){
        mImageView = iv;
        mAvatarUrl = url;
    }

    @Override
    protected Bitmap doInBackground(Integer... params) {
        Bitmap bitmap = null;
        // An empty or null URL skips the cache and the network, so the task delivers null.
        if(!TextUtils.isEmpty(mAvatarUrl)){
            bitmap = ImageUtil.getBitmapFromMemoryCache(MD5Util.getMD5(mAvatarUrl));
            if(bitmap == null){
                bitmap = loadImage(mAvatarUrl);
            }
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        if(result!=null && mImageView!=null){
            mImageView.setImageBitmap(result);
        }
    }


    /**
     * An existing file is decoded without contacting the network; a newly decoded bitmap is added
     * to the memory cache for later tasks.
     */
    private Bitmap loadImage(String url) {
        File file = new File(getImagePath(url));
        if (!file.exists()) {
            downloadImage(url);
        }

        Bitmap bitmap = null;
        if (url != null) {
            bitmap = ImageUtil.decodeSampledBitmapFromResource(file.getPath(), 160);
            if (bitmap != null) {
                ImageUtil.addBitmapToMemoryCache(MD5Util.getMD5(url), bitmap);
                return bitmap;
            }
        }
        return bitmap;
    }

    private void downloadImage(String url) {
        // The storage state is only logged; the file always goes to the internal cache directory.
        String sdStatus = Environment.getExternalStorageState();
        if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            Log.e(TAG, "monted sdcard");
        } else {
            Log.e(TAG, "has no sdcard");
        }

        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        HttpURLConnection connection = null;
        File file = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // A connect taking over 5 s, or a read waiting over 15 s, throws into the catch below.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(15000);
            connection.setDoInput(true);
            connection.setDoOutput(false);
            bis = new BufferedInputStream(connection.getInputStream());
            file = new File(getImagePath(url));
            bos = new BufferedOutputStream(new FileOutputStream(file));
            byte[] b = new byte[1024];
            int length;
            // Copies in 1 KB chunks; on failure the partial file is deleted so a later load
            // downloads it again.
            while ((length = bis.read(b)) != -1) {
                bos.write(b, 0, length);
                bos.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (file != null) {
                file.delete();
            }
        } finally {
            // Closes input, then output, then disconnects.
            try {
                if (bis != null)
                    bis.close();
                if (bos != null)
                    bos.close();
                if (connection != null)
                    connection.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        // Decodes the new file into the memory cache; loadImage decodes the same path again for
        // its return value.
        if (file != null) {
            Bitmap bitmap = ImageUtil.decodeSampledBitmapFromResource(file.getPath(), 160);
            if (bitmap != null)
                ImageUtil.addBitmapToMemoryCache(MD5Util.getMD5(url), bitmap);
        }
    }

    /**
     * Creates the directory on demand; equal URLs map to one file, and LoadSessionImageTask uses
     * the same folder and naming.
     */
    private String getImagePath(String url) {
        String path = DataProviderFactory.getApplicationContext().getCacheDir().getPath() + "/HeadImages/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path + MD5Util.getMD5(url);
    }
}
