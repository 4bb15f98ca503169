package com.taobao.downloader;

import android.content.Context;

import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads the files of a request one after another on its own thread, each into the request's
 * store directory under the item's name, and tells the listener about each file and the end.
 */
public class Downloader {
    public static final int ERROR_HTTP = -1;
    public static final int ERROR_IO = -2;
    public static final int ERROR_MD5 = -3;

    private static volatile Downloader instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Set<Integer> cancelled = Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());
    private final Set<Integer> suspended = Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());

    public static void init(Context context) {
        Configuration.sContext = context.getApplicationContext();
    }

    public static Downloader getInstance() {
        if (instance == null) {
            synchronized (Downloader.class) {
                if (instance == null) {
                    instance = new Downloader();
                }
            }
        }
        return instance;
    }

    /**
     * @return the id of the request
     */
    public int download(final DownloadRequest request, final DownloadListener listener) {
        final int id = nextId.getAndIncrement();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean allSuccess = true;
                int total = request.downloadList.size();
                for (int i = 0; i < total; i++) {
                    waitWhileSuspended(id);
                    if (cancelled.remove(id)) {
                        listener.onFinish(false);
                        return;
                    }
                    Item item = request.downloadList.get(i);
                    File target = new File(request.downloadParam.fileStorePath, item.name);
                    listener.onDownloadStateChange(item.url, true);
                    try {
                        int code = fetch(item.url, target);
                        if (code == HttpURLConnection.HTTP_OK && item.md5 != null && !item.md5.isEmpty()
                                && !item.md5.equalsIgnoreCase(md5Hex(target))) {
                            allSuccess = false;
                            listener.onDownloadError(item.url, ERROR_MD5, "md5 mismatch");
                        } else if (code == HttpURLConnection.HTTP_OK) {
                            listener.onDownloadFinish(item.url, target.getAbsolutePath());
                        } else {
                            allSuccess = false;
                            listener.onDownloadError(item.url, ERROR_HTTP, "http code " + code);
                        }
                    } catch (Exception e) {
                        allSuccess = false;
                        listener.onDownloadError(item.url, ERROR_IO, String.valueOf(e.getMessage()));
                    }
                    listener.onDownloadStateChange(item.url, false);
                    listener.onDownloadProgress((i + 1) * 100 / total);
                }
                listener.onFinish(allSuccess);
            }
        });
        return id;
    }

    /**
     * A cancelled request stops before its next file and ends with onFinish(false).
     */
    public void cancel(int id) {
        cancelled.add(id);
        resume(id);
    }

    /**
     * A suspended request waits before its next file until resumed or cancelled.
     */
    public void suspend(int id) {
        suspended.add(id);
    }

    public void resume(int id) {
        synchronized (suspended) {
            suspended.remove(id);
            suspended.notifyAll();
        }
    }

    private void waitWhileSuspended(int id) {
        synchronized (suspended) {
            while (suspended.contains(id)) {
                try {
                    suspended.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private static String md5Hex(File file) {
        try (InputStream in = new java.io.FileInputStream(file)) {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    private static int fetch(String url, File target) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(60000);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                return code;
            }
            File dir = target.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return code;
        } finally {
            connection.disconnect();
        }
    }
}
