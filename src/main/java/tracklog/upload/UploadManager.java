/*
 * Runs one background thread that drains a queue of uploader keys and dispatches each to its
 * registered uploader. "i" runs cacheUploader, "b" runs dbUploader and "w" runs webUploader, each
 * with uploadAll followed by clearDbLogs. Keys arrive from each uploader's UploadTimer through
 * enqueue, which skips a key already waiting, so repeated triggers collapse into one pending run
 * per uploader. Because all dispatch happens on this single thread, uploads for different
 * uploaders run one after another. start also sends each registered uploader its first delayed
 * trigger.
 */
package tracklog.upload;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import app.sdk.core.track.TrackEvents2;
import app.util.system.ExceptionFormatter;

/**
 * 管理各个类型的上传
 */
public class UploadManager {

    public static UploadManager instance;

    public CacheUploader cacheUploader;
    public DbUploader dbUploader;
    public WebUploader webUploader;

    public boolean started = false;
    public volatile boolean stopped = false;

    /**
     * Holds uploader keys, not log data. LinkedBlockingQueue without a bound does not reject add
     * for capacity.
     */
    public BlockingQueue<String> queue = new LinkedBlockingQueue<>();

    public static synchronized UploadManager getInstance() {
        if (instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }

    public void setCacheUploader(CacheUploader u) {
        cacheUploader = u;
    }

    public void setDbUploader(DbUploader u) {
        dbUploader = u;
    }

    public void setWebUploader(WebUploader u) {
        webUploader = u;
    }

    /**
     * 独立线程消费队列
     */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        stopped = false;
        Thread consumer = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!stopped) {
                    try {
                        // take blocks until a key arrives, so stopped is checked only after a key
                        // has been handled.
                        String type = queue.take();
                        if (type.equals("i")) {
                            // Uploaders are read at dequeue time. A key for an uploader not yet
                            // set is taken and dropped.
                            if (UploadManager.this.cacheUploader != null) {
                                UploadManager.this.cacheUploader.uploadAll();
                                UploadManager.this.cacheUploader.clearDbLogs();
                            }
                        } else {
                            if (type.equals("b")) {
                                if (UploadManager.this.dbUploader != null) {
                                    UploadManager.this.dbUploader.uploadAll();
                                    UploadManager.this.dbUploader.clearDbLogs();
                                }
                            } else {
                                if (type.equals("w") && UploadManager.this.webUploader != null) {
                                    UploadManager.this.webUploader.uploadAll();
                                    UploadManager.this.webUploader.clearDbLogs();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // The catch is inside the loop, so one failing uploader does not end the
                        // consumer thread.
                        e.printStackTrace();
                        TrackEvents2.trackEventUnsampled("tracklog", "track_upload", 1002, 0, "tracklog upload queue get exception: " + ExceptionFormatter.format(e));
                    }
                }
            }
        }, "upload_queue_manager");
        consumer.start();
        // The first triggers go only to uploaders set before start. Uploaders set later wait for
        // some other trigger.
        if (cacheUploader != null) {
            cacheUploader.delayFlush();
        }
        if (dbUploader != null) {
            dbUploader.scheduleLater();
        }
        if (webUploader != null) {
            webUploader.delayFlush();
        }
    }

    /**
     * 将操作放入队列
     */
    public void enqueue(String type) {
        try {
            // A key already in the queue is not added again, since one pending run already covers
            // it.
            if (!queue.contains(type)) {
                queue.add(type);
            }
        } catch (Exception e) {
            e.printStackTrace();
            TrackEvents2.trackEventUnsampled("tracklog", "track_upload", 1002, 0, "tracklog upload add queue type get exception: " + ExceptionFormatter.format(e));
        }
    }
}
