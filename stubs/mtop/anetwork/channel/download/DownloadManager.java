// Stand-in for anetwork.channel.download.DownloadManager (Alibaba ANet network library): downloads a
// URL into a folder on a worker thread (over HttpURLConnection) and tells the listener of progress,
// success (with the file path) or failure.
package anetwork.channel.download;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadManager {
    public static final int ERROR_IO = -104;
    public static final int ERROR_HTTP = -105;

    public interface DownloadListener {
        void onSuccess(int taskId, String filePath);

        void onFail(int taskId, int errorCode, String errorMsg);

        void onProgress(int taskId, long received, long total);
    }

    private static final DownloadManager INSTANCE = new DownloadManager();
    private final ExecutorService workers = Executors.newFixedThreadPool(2);
    private final AtomicInteger ids = new AtomicInteger();
    private Context context;

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    public int enqueue(String url, String folder, DownloadListener listener) {
        return enqueue(url, folder, null, listener);
    }

    public int enqueue(final String url, final String folder, final String fileName, final DownloadListener listener) {
        final int taskId = ids.incrementAndGet();
        workers.execute(new Runnable() {
            @Override
            public void run() {
                download(taskId, url, folder, fileName, listener);
            }
        });
        return taskId;
    }

    private void download(int taskId, String url, String folder, String fileName, DownloadListener listener) {
        HttpURLConnection conn = null;
        try {
            if (folder == null && context != null) {
                folder = context.getCacheDir().getAbsolutePath();
            }
            if (fileName == null || fileName.length() == 0) {
                String path = new URL(url).getPath();
                fileName = path.substring(path.lastIndexOf('/') + 1);
                if (fileName.length() == 0) {
                    fileName = "download_" + taskId;
                }
            }
            File dir = new File(folder);
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("can not create " + dir);
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                if (listener != null) {
                    listener.onFail(taskId, ERROR_HTTP, "http status " + code);
                }
                return;
            }
            long total = conn.getContentLengthLong();
            File target = new File(dir, fileName);
            File part = new File(dir, fileName + ".download");
            long received = 0;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    received += n;
                    if (listener != null) {
                        listener.onProgress(taskId, received, total);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (target.exists()) {
                target.delete();
            }
            if (!part.renameTo(target)) {
                throw new IOException("can not move " + part + " to " + target);
            }
            if (listener != null) {
                listener.onSuccess(taskId, target.getAbsolutePath());
            }
        } catch (IOException | RuntimeException e) {
            if (listener != null) {
                listener.onFail(taskId, ERROR_IO, String.valueOf(e.getMessage()));
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
