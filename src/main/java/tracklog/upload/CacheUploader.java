/*
 * Buffers track records in memory and uploads them in size-bounded batches, with a local database
 * as overflow. addLog appends to memoryLogs; at 1000 records scheduleFlush runs saveMemoryToDb,
 * which moves every record not currently being sent into the DbLogWriter store. UploadManager's
 * consumer thread calls uploadAll when this uploader's queue key is taken. uploadAll alternates
 * one memory batch and one database batch until both are empty, the configured duration passes, or
 * two rounds have failed. It then re-arms the UploadTimer. memoryLogs and sendingLogs are shared
 * between the adding thread, the flush task and the upload thread, and are touched only while
 * holding this object's lock.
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

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * a simple uploader strategy:
 *  1. keep logs in memory, save them into db when exceed max count
 *  2. upload logs in memory and in db into SLS
 *
 */
public class CacheUploader extends BaseUploader{
    public static final String TAG = "c";

    public Context appContext;

    /**
     * memory logs
     */
    public List<TrackRecord> memoryLogs = new LinkedList<>();

    public UploadTimer uploadTimer;
    public DbLogWriter logDb;
    public LogUploader uploader;

    public ScheduledFuture flushTask;

    /**
     * Set by uploadAll for the whole run, so a second call that overlaps it returns at once.
     */
    public volatile boolean uploading;

    /**
     * memory logs of the batch being uploaded now, kept in memory by saveMemoryToDb
     */
    private final List<TrackRecord> sendingLogs = new LinkedList<>();

    /**
     * Last network state seen by uploadAll. It starts false, so the first run with network reports
     * a recovery event and the first run without network reports nothing.
     */
    public volatile AtomicBoolean networkOk;

    public CacheUploader(Context context) {
        uploading = false;
        networkOk = new AtomicBoolean();
        this.appContext = context.getApplicationContext();
        // These getters are overridable and are called from the constructor, so a subclass such as
        // WebUploader chooses the timer key, upload channel and store name.
        uploadTimer = new UploadTimer(getQueueKey());
        uploader = new SLSLogUpload(appContext, getLogChannel());
        logDb = new DbLogWriter(appContext, new LogDbStore(context, getDbName()));
    }

    public String getDbName() {
        return "nlog_tmp_db";
    }

    public String getLogChannel() {
        return "track";
    }

    public String getQueueKey() {
        return "i";
    }

    public void scheduleFlush() {
        flushTask = TaskScheduler.getInstance().schedule(flushTask, new Runnable() {
            @Override
            public void run() {
                CacheUploader.this.saveMemoryToDb();
            }
        }, 0L);
    }

    public void delayFlush() {
        // Despite the name, this only enqueues this uploader's queue key after 10 seconds, which
        // leads to an uploadAll run rather than a database write.
        uploadTimer.scheduleDelayed(10000L);
    }

    /**
     * 上传日志到服务器
     */
    public final int uploadMemoryLogs(){
        List<TrackRecord> batchLogs = new LinkedList<>();
        //迭代读取所有的日志并上传
        synchronized(this) {
            if (memoryLogs.size() <= 0) {
                return 0;
            }
            int totalLength = 0;
            // The record that crosses the limit is still included. For example, with packageSize
            // 1000 and lengths 400, 400, 300, the running totals are 400, 800 and 1100, so all
            // three records go into the batch before the break.
            for (TrackRecord record : memoryLogs) {
                batchLogs.add(record);
                totalLength += record.totalLength();
                //检查是否超过最大上传值
                if (totalLength > UploadConfig.getInstance().getCacheUploadStrategy().packageSize) {
                    break;
                }
            }
            // Marks the batch as in flight, so a saveMemoryToDb running during the upload leaves
            // these records in memory instead of writing them to the database as well.
            sendingLogs.addAll(batchLogs);
        }
        if (batchLogs.size() > 0) {
            boolean result = false;
            try {
                // The lock is released for the network call, so addLog is not blocked while the
                // upload runs.
                result = uploader.uploadSync(batchLogs);
            } finally {
                synchronized (this) {
                    if (result) {
                        memoryLogs.removeAll(batchLogs);
                    }
                    // sendingLogs is cleared even on failure or exception. A failed batch stays in
                    // memoryLogs and becomes eligible for the next flush to the database.
                    sendingLogs.clear();
                }
            }
            // Returns -1 on failure, the batch size on success and 0 when memory is empty.
            // uploadAll relies on these three cases.
            if (result == false) {
                return -1;
            }
            int ret = batchLogs.size();
            batchLogs.clear();
            return ret;
        }
        return 0;
    }

    public void scheduleNow() {
        uploadTimer.scheduleNow(0L);
    }

    /**
     * 上传内存和db中的日志，直到上传完、失败两次或超时
     */
    public void uploadAll() {
        if (uploading) {
            // This return comes before the try, so the finally block does not re-arm the timer for
            // a call that was skipped.
            return;
        }
        try {
            uploading = true;
            //上传
            if (isNetworkAvailable(appContext)) {
                if(!networkOk.getAndSet(true)) {
                    String detail = TAG + " network is ok when upload log from cache ";
                    TrackEvents2.trackSampled("tracklog", "track_network", 1005, 0, detail);
                }
                long startTime = System.currentTimeMillis();
                int mem = 0;
                int db = 0;
                // Counts rounds, not sides. For example, if round one gives mem=-1 and db=5, and
                // round two gives mem=0 and db=-1, retryCount reaches 2 and the loop ends.
                int retryCount = 0;
                do {
                    mem = uploadMemoryLogs();
                    db = uploadDbLogs();
                    int timeoutMs = UploadConfig.getInstance().getCacheUploadStrategy().durationMillis;
                    //检测是否超时
                    if (System.currentTimeMillis() - startTime > timeoutMs) {
                        break;
                    }
                    if (mem == 0 && db == 0) {
                        break;
                    }
                    if (mem == -1 || db == -1) {
                        retryCount ++;
                    }
                } while (retryCount != 2);
            } else {
                //network not available
                if (networkOk.getAndSet(false)) {
                    String detail = TAG + " upload log from cache without network ";
                    TrackEvents2.trackEventUnsampled("tracklog", "track_network", 1003, 0, detail);
                }
            }
         } catch (Exception e) {
            e.printStackTrace();
            String detail = TAG + " upload log from cache get exception " + ExceptionFormatter.format(e);
            TrackEvents2.trackEventUnsampled("tracklog", "track_upload", 1003, 0, detail);
        } finally {
            uploading = false;
            // The next run is scheduled after intervalMillis whether the run succeeded, found no
            // network, or threw.
            uploadTimer.scheduleNow(UploadConfig.getInstance().getCacheUploadStrategy().intervalMillis);
        }
    }

    public void addLog(TrackRecord record){
        //写入内存缓存
        synchronized(this) {
            memoryLogs.add(record);
            //保持到db
            if (memoryLogs.size() >= 1000) {
                scheduleFlush();
            }
        }
    }

    public final int uploadDbLogs() {
        return logDb.loadBatch(uploader, UploadConfig.getInstance().getCacheUploadStrategy().packageSize);
    }

    /**
     * clear expired logs in db
     */
    public void clearDbLogs() {
        logDb.clearExpiredLogs();
    }

    public final void saveMemoryToDb(){
        List<TrackRecord> toWriteToDb = null;
        synchronized(this) {
            toWriteToDb = new LinkedList<>(memoryLogs);
            // removeAll and retainAll compare records with equals. What is written to the database
            // is the buffer minus the in-flight batch, and memory keeps only that batch.
            toWriteToDb.removeAll(sendingLogs);
            memoryLogs.retainAll(sendingLogs);
        }
        if (toWriteToDb.size() >= 1000) {
            String detail = TAG + " tracklog add log save db because overstep max count, db name " + getDbName();
            TrackEvents2.trackSampled("tracklog", "track_upload", 1001, 0, detail, "max count 1000");
        }
        // The write happens outside the lock. If the store now holds more than DbLogWriter's
        // threshold, the callback asks for an immediate upload run.
        logDb.saveLogs(toWriteToDb, new DbLogWriter.SaveCallback() {
            @Override
            public void start() {
                CacheUploader.this.scheduleNow();
            }
        });
    }
}
