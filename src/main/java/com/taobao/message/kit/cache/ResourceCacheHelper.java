package com.taobao.message.kit.cache;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.MD5Util;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Local disk copies of remote resources: a URL is kept as a file named after its MD5 in the
 * directory of its cache group and name; a missing file is downloaded first.
 */
public class ResourceCacheHelper {

    private static final String TAG = "ResourceCacheHelper";
    private static final ResourceCacheHelper INSTANCE = new ResourceCacheHelper();

    public interface CacheListener {
        /** localPath is null when the resource could not be had. */
        void onGetFinished(@NonNull String remoteUrl, @Nullable String localPath);
    }

    public static ResourceCacheHelper getInstance() {
        return INSTANCE;
    }

    public String URLtoFileName(String url) {
        return MD5Util.getInstance().getMD5String(url);
    }

    /**
     * Finds or downloads the local copy on a background thread and reports its path on the main
     * thread.
     */
    public void asyncGetRemotePath(final String group, final String name, final String url,
                                   @Nullable final CacheListener listener) {
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                final String path = getRemotePath(group, name, url);
                if (listener != null) {
                    UIHandler.postMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.onGetFinished(url, path);
                        }
                    });
                }
            }
        });
    }

    /**
     * Path of a local file named fileName in the directory of the cache group and name.
     */
    public String makeLocalPath(String group, String name, String fileName) {
        return new File(CacheManager.getInstance().getLocalDir(group, name), fileName).getAbsolutePath();
    }

    /**
     * Keeps a file that is already local as the copy of key (copied into the group's directory
     * under the MD5 of key unless it already is that file) and reports its path on the main
     * thread; null when it could not be kept.
     */
    public void asyncSaveLocalPath(final String group, final String name, final String key, final String localPath,
                                   @Nullable final CacheListener listener) {
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                final String path = saveLocalPath(group, name, localPath, URLtoFileName(key));
                if (listener != null) {
                    UIHandler.postMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.onGetFinished(key, path);
                        }
                    });
                }
            }
        });
    }

    @Nullable
    private String saveLocalPath(String group, String name, String localPath, String fileName) {
        if (TextUtils.isEmpty(localPath)) {
            return null;
        }
        File src = new File(localPath);
        if (!src.exists()) {
            return null;
        }
        File dest = new File(makeLocalPath(group, name, fileName));
        if (dest.getAbsoluteFile().equals(src.getAbsoluteFile())) {
            return src.getAbsolutePath();
        }
        try (InputStream in = new java.io.FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return dest.getAbsolutePath();
        } catch (Exception e) {
            MessageLog.e(TAG, "save fail: " + localPath + " " + e);
            return null;
        }
    }

    @Nullable
    private String getRemotePath(String group, String name, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        File file = new File(CacheManager.getInstance().getLocalDir(group, name), URLtoFileName(url));
        if (file.exists() && file.length() > 0) {
            return file.getAbsolutePath();
        }
        File part = new File(file.getAbsolutePath() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            if (part.length() > 0 && part.renameTo(file)) {
                return file.getAbsolutePath();
            }
        } catch (Exception e) {
            MessageLog.e(TAG, "download fail: " + url + " " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            part.delete();
        }
        return null;
    }
}
