/*
 * Loads the head picture of one account from a list of sessions on a background thread and shows
 * it in an ImageView. The first argument passed to execute is an index that selects a
 * SessionModel. Its headPicLink then goes through the same MD5-keyed memory cache, HeadImages disk
 * folder and HTTP download that LoadImageTask uses. The bitmap is set on the UI thread only when
 * it and the view are non-null.
 */
package com.ali.user.mobile.login.ui.helper;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.rpc.login.model.SessionModel;
import com.ali.user.mobile.utils.ImageUtil;
import com.ali.user.mobile.utils.MD5Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class LoadSessionImageTask extends AsyncTask<Integer, Void, Bitmap> {

    public static final String TAG = "login.LoadImageTask";
    private ImageView mImageView;
    /**
     * Set on the worker thread from the selected session; null until doInBackground runs.
     */
    private String mImageUrl;
    private List<SessionModel> listAccounts;

    /**
     * Only the list reference is kept, so changes made to it before doInBackground runs are seen
     * by the task.
     */
    public LoadSessionImageTask(ImageView iv, List<SessionModel> listAccounts) {
        mImageView = iv;
        this.listAccounts = listAccounts;
    }

    @Override
    protected Bitmap doInBackground(Integer... params) {
        Bitmap bitmap = null;
        // At least one argument with a non-negative index is required; a null list or an index at
        // or past the list size makes the task deliver null.
        if (listAccounts != null && listAccounts.size() > params[0]) {
            mImageUrl = listAccounts.get(params[0]).headPicLink;
            // No emptiness check here: downloadImage returns early for an empty link, and
            // loadImage still tries to decode the computed path.
            bitmap = ImageUtil.getBitmapFromMemoryCache(MD5Util.getMD5(mImageUrl));
            if (bitmap == null) {
                bitmap = loadImage(mImageUrl);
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
     * A file already on disk is decoded without a download; a successful decode is stored in the
     * memory cache under the link's MD5.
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
        // A null or empty link creates no connection and writes no file.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Logged only; the file is always written to the internal cache directory.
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
            // Connects within 5 s and waits up to 15 s per read, or else throws into the catch.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(15000);
            //设置请求属性,服务器返回所有文件类型
            connection.addRequestProperty("Accept", "*/*");
            bis = new BufferedInputStream(connection.getInputStream());
            file = new File(getImagePath(url));
            bos = new BufferedOutputStream(new FileOutputStream(file));
            byte[] b = new byte[1024];
            int length;
            // Writes in 1 KB chunks; a partial file from a failed download is removed below.
            while ((length = bis.read(b)) != -1) {
                bos.write(b, 0, length);
                bos.flush();
            }
        } catch (Exception e) {
            // download failures are logged and the partial file is discarded
            Log.e(TAG, "download image failed", e);
            // Setting file to null also skips the decode below, so a failed download adds nothing
            // to the memory cache here.
            if (file != null) {
                file.delete();
                file = null;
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
        // Runs only after a complete copy; the bitmap seeds the memory cache, and loadImage
        // decodes the path again for its own result.
        if (file != null) {
            Bitmap bitmap = ImageUtil.decodeSampledBitmapFromResource(file.getPath(), 160);
            if (bitmap != null)
                ImageUtil.addBitmapToMemoryCache(MD5Util.getMD5(url), bitmap);
        }
    }

    /**
     * Equal links map to one file name in the folder that LoadImageTask also uses; the directory
     * is created if it is missing.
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
