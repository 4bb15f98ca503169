/*
 * Uploads track records through the "log" channel from the "nlog_db" store only, without sending
 * straight from memory. addLog buffers records in memoryLogs. flushMemory moves the whole buffer
 * into the store, either at once when maxCount is reached or after delayMs via a single pending
 * task. UploadManager calls uploadAll when key "b" is taken. uploadAll sends database batches
 * until none remain, the configured duration passes, or two batches fail, and then re-arms its
 * UploadTimer. Because nothing is sent from memory, no in-flight list is needed, and flushMemory
 * can clear the buffer outright.
 */
package tracklog.upload;

import android.content.Context;

import com.tmall.ighw.tracklog.channel.sls.SLSLogUpload;
import com.tmall.ighw.tracklog.config.UploadConfig;
import app.sdk.core.track.TrackEvents2;
import app.track.log.core.upload.LogUploader;
import app.database.LogDbStore;
import app.track2.TrackRecord;
import app.schedule.TaskScheduler;
import app.util.system.ExceptionFormatter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;

public class DbUploader extends BaseUploader {
    public static final String TAG = "d";
    public ScheduledFuture flushTask;
    /**
     * Buffer size that forces an immediate flush and is also the size reported as an overflow in
     * flushMemory.
     */
    public int maxCount = 1000;
    /**
     * Delay, in milliseconds, before a partial buffer is flushed to the database.
     */
    public int delayMs = 30000;

    public volatile boolean uploading = false;

    /**
     * "b" is the key UploadManager dispatches to this uploader.
     */
    public UploadTimer uploadTimer = new UploadTimer("b");
    public volatile AtomicBoolean networkOk = new AtomicBoolean();
    public List<TrackRecord> memoryLogs = new LinkedList<TrackRecord>();
    public Context appContext;
    public LogUploader uploader;
    public DbLogWriter logDb;

    public DbUploader(Context context) {
        this.appContext = context.getApplicationContext();
        uploader = new SLSLogUpload(appContext, "log");
        logDb = new DbLogWriter(appContext, new LogDbStore(appContext, "nlog_db"));
    }

    public void scheduleFlush() {
        flushTask = TaskScheduler.getInstance().schedule(flushTask, new Runnable() {
            @Override
            public void run() {
                DbUploader.this.flushMemory();
            }
        }, 0L);
    }

    public void scheduleLater() {
        // Enqueues "b" after 60 seconds; UploadManager.start uses it as the first upload trigger.
        uploadTimer.scheduleDelayed(60000L);
    }

    public final void flushMemory() {
        List<TrackRecord> toWriteDb = null;
        synchronized (this) {
            // The buffer is copied and cleared under the lock, so records added during the
            // database write go into the next flush.
            toWriteDb = new ArrayList<>(memoryLogs);
            memoryLogs.clear();
        }
        // Reaching maxCount is reported as an overflow event before the records are saved.
        if (toWriteDb.size() >= maxCount) {
            String detail = TAG + " tracklog add log save db because overstep max count, db name nlog_db";
            TrackEvents2.trackSampled("tracklog", "track_upload", 1000, 0, detail, "max count " + maxCount);
        }
        // If the store now holds more than DbLogWriter's threshold, the callback requests an
        // immediate upload instead of waiting for the interval.
        logDb.saveLogs(toWriteDb, new DbLogWriter.SaveCallback() {
            @Override
            public void start() {
                DbUploader.this.scheduleNow();
            }
        });
    }

    /**
     * 当有数据存储到db里，并越过阈值的时候，会通知该消息
     */
    public void scheduleNow() {
        uploadTimer.scheduleNow(0L);
    }

    /**
     * 检查是否有日志没有被上传的，将其上传到服务器
     */
    public void uploadAll() {
        if (uploading) {
            // This return comes before the try, so the timer is not re-armed for a skipped call.
            return;
        }
        try {
            uploading = true;
            //上传
            if (isNetworkAvailable(appContext)) {
                if(!networkOk.getAndSet(true)) {
                    String detail = TAG + "network is ok when upload log from db";
                    TrackEvents2.trackSampled("tracklog", "track_network", 1005, 0, detail);
                }
                long startTime = System.currentTimeMillis();
                int db = 0;
                int retryCount = 0;
                do {
                    // Each round sends one database batch. For example, results 5, -1, 7, -1 end
                    // the loop after the second failure. A 0 ends it at once.
                    db = uploadDbBatch();
                    int timeoutMs = UploadConfig.getInstance().getDbUploadStrategy().durationMillis;
                    //检查是否超时
                    if (System.currentTimeMillis() - startTime > timeoutMs) {
                        break;
                    }
                    if (db == 0) {
                        break;
                    }
                    //当上传不成功的时候，尝试重传2次
                    if (db == -1) {
                        retryCount ++;
                    }
                } while (retryCount != 2);
            } else {
                //network not available
                if(networkOk.getAndSet(false)){
                    String detail = TAG + " upload log from db without network ";
                    TrackEvents2.trackEventUnsampled("tracklog", "track_network", 1003, 0, detail);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            String detail = TAG + " upload log from db get exception " + ExceptionFormatter.format(e);
            TrackEvents2.trackEventUnsampled("tracklog", "track_upload", 1003, 0, detail);
        } finally {
            uploading = false;
            // The next run is scheduled whether this one succeeded, lacked network, or threw.
            uploadTimer.scheduleNow(UploadConfig.getInstance().getDbUploadStrategy().intervalMillis);
        }
    }

    public void addLog(TrackRecord record) {
        //写入内存缓存
        synchronized (this) {
            memoryLogs.add(record);
            //保持到db
            if (memoryLogs.size() >= maxCount) {
                scheduleFlush();
            } else {
                // A new delayed flush starts only when none is pending. The 30-second window
                // therefore begins at the first record after the last flush, not at the latest
                // record.
                if (flushTask == null || flushTask.isDone()) {
                    flushTask = TaskScheduler.getInstance().schedule(flushTask, new Runnable() {
                        @Override
                        public void run() {
                            DbUploader.this.flushMemory();
                        }
                    }, delayMs);
                }
            }
        }
    }

    public final int uploadDbBatch() {
        return logDb.loadBatch(uploader, UploadConfig.getInstance().getDbUploadStrategy().packageSize);
    }

    /**
     * clear expired logs in db
     */
    public void clearDbLogs() {
        logDb.clearExpiredLogs();
    }
}
