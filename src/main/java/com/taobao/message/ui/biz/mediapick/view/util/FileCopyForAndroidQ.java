/*
 * Copies media that content URIs point to into local temp files. Each copy opens the URI read-only
 * through the application's ContentResolver and streams it into the temp file using a buffer the
 * caller supplies. For images, success rewrites both the image path and the thumbnail path of the
 * item. For videos, the copy returns the temp file's absolute path, or an empty string on failure,
 * and the VideoItem overload applies that path only when it is non-empty.
 */
package com.taobao.message.ui.biz.mediapick.view.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uikit.media.query.bean.ImageItem;
import com.taobao.message.uikit.media.query.bean.VideoItem;

import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileCopyForAndroidQ {
    public static final String TAG = "FileCopyForAndroidQ";

    /**
     * Closes the resource and does nothing for null. It logs any Throwable instead of rethrowing
     * it, so a failing close in a finally block cannot replace the copy's own outcome or skip the
     * closes after it.
     */
    public static void closeSliently(Closeable c)
    {
        if (c == null)
            return;
        try {
            c.close();
        } catch (Throwable t) {
            MessageLog.e(TAG,t);
        }
    }


    @SuppressLint("NewApi")
    public static void copyImage( ImageItem imageItem , File tmpFile , byte[] buffer){
        // A non-empty temp file is treated as a finished earlier copy and reused without reopening
        // the URI; a copy that fails deletes its temp file so it is not reused here.
        if (tmpFile.exists()&&tmpFile.length()>0){
            imageItem.setThumbnailPath(tmpFile.getAbsolutePath());
            imageItem.setImagePath(tmpFile.getAbsolutePath());
            return;
        }
        ParcelFileDescriptor mInputPFD = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            ContentResolver contentResolver = Env.getApplication().getContentResolver();
            // The item's image path is parsed as a URI and opened read-only; any resolver failure
            // goes to the catch below.
            mInputPFD = contentResolver.openFileDescriptor(Uri.parse(imageItem.getImagePath()),"r");
            FileDescriptor fd = mInputPFD.getFileDescriptor();
            fis = new FileInputStream(fd);
            fos = new FileOutputStream(tmpFile);
            int len;
            // read returns -1 only at end of stream, and each pass writes only the len bytes just
            // filled; for example, a 10,000-byte source with an 8,192-byte buffer is written as
            // 8,192 bytes and then 1,808 bytes.
            while ((len = fis.read(buffer)) != -1){
                fos.write(buffer, 0, len);
            }
            MessageLog.e(TAG,"image写入完成");
            imageItem.setImagePath(tmpFile.getAbsolutePath());
            imageItem.setThumbnailPath(tmpFile.getAbsolutePath());
        } catch (Exception e) {
            // On any failure the item keeps its original URI paths, and the partially written temp
            // file is deleted.
            MessageLog.e(TAG,e);
            tmpFile.delete();
        }finally {
            // The descriptor and both streams are closed on every outcome, each one separately, so
            // a null left by an early failure is skipped.
            closeSliently(mInputPFD);
            closeSliently(fis);
            closeSliently(fos);
        }
    }


    /**
     * 从uri路径拷贝视频cacheDir
     * @param uriPath 视频的uripath
     * @param tmpFile 缓存文件
     * @param buffer 缓存buffer
     * @return 路径,失败时为空字符串
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public static String copyVideo( String uriPath, File tmpFile , byte[] buffer){
        // Same reuse rule as for images: a non-empty temp file is returned at once as the cached
        // copy.
        if (tmpFile.exists()&&tmpFile.length()>0){
            return tmpFile.getAbsolutePath();
        }

        ParcelFileDescriptor mInputPFD = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            ContentResolver contentResolver = Env.getApplication().getContentResolver();
            mInputPFD = contentResolver.openFileDescriptor(Uri.parse(uriPath),"r");
            FileDescriptor fd = mInputPFD.getFileDescriptor();
            fis = new FileInputStream(fd);
            fos = new FileOutputStream(tmpFile);
            int len;
            while ((len = fis.read(buffer)) != -1){
                fos.write(buffer, 0, len);
            }
            MessageLog.e(TAG,"video写入完成");
            return tmpFile.getAbsolutePath();
        } catch (Exception e) {
            MessageLog.e(TAG,e);
            tmpFile.delete();
        }finally {
            closeSliently(mInputPFD);
            closeSliently(fis);
            closeSliently(fos);
        }
        // Reached only through the catch, because the try returns on success; the empty string is
        // the failure signal that the VideoItem overload checks.
        return "";
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public static void copyVideo( VideoItem videoItem , File tmpFile , byte[] buffer){
        String tmpPath = copyVideo(videoItem.getVideoPath(), tmpFile, buffer);
        // TextUtils.isEmpty also counts null as empty; on failure the item keeps its original URI
        // path.
        if (!TextUtils.isEmpty(tmpPath))
        videoItem.setVideoPath(tmpPath);
    }
}
