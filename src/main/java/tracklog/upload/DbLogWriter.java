/*
 * Persists track records to a LogDbStore and reads them back for upload; CacheUploader and
 * DbUploader each own an instance with a separate store. saveLogs inserts a list and calls the
 * callback once the stored count passes batchThreshold. loadBatch pages through the store 100 rows
 * at a time until the batch exceeds a byte limit or runs out of rows, and uploads it
 * synchronously. It returns the batch size, -1 or 0. clearExpiredLogs drops rows by age and
 * empties the store when disk space is low.
 */
package tracklog.upload;

import android.content.Context;

import com.tmall.ighw.tracklog.config.UploadConfig;
import app.sdk.core.track.TrackEvents2;
import app.track.log.core.upload.LogUploader;
import app.database.LogDbStore;
import app.track2.TrackRecord;
import app.util.system.DiskUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 将日志写入本地数据库，超过阈值时通知上传
 */
public class DbLogWriter {

    public interface SaveCallback{
        /**
         * the db holds more logs than the threshold, notify to upload them
         */
        void start();
    }

    public Context appContext;

    /**
     * Stored-row count above which saveLogs calls SaveCallback.start.
     */
    public int batchThreshold = 5000;

    public LogDbStore logDb;

    public DbLogWriter(Context context, LogDbStore logDb) {
        this.appContext = context.getApplicationContext();
        this.logDb = logDb;
    }

    /**
     * 保存日志到db
     */
    public void saveLogs(List<TrackRecord> logs, SaveCallback dbCallback){
        int inserted = logDb.insert(logs);
        // A shortfall is reported, but the missing records are not retried here.
        if (inserted != logs.size()) {
            String detail = "insert table fail: " + logs.size() + " real inserted: " + inserted;
            TrackEvents2.trackEventUnsampled("tracklog", "track_db", 1000, 0, logDb.getDbName() + " insert logs to db error: intserted " + inserted, "need inserted " + logs.size());
        }
        // Compares the total rows in the store, not the size of this insert, so a small save can
        // still trigger an upload.
        if (logDb.count() > batchThreshold && dbCallback != null) {
            dbCallback.start();
        }
    }

    /**
     * 清除所有过期的日志
     */
    public void clearExpiredLogs() {
        // expiredTime is in hours. For example, 72 gives a cutoff 259,200,000 ms before now.
        long expireTime = System.currentTimeMillis() - UploadConfig.getInstance().getDiskClean().expiredTime * 3600 * 1000;
        // The value returned for rows older than the cutoff is treated as the deleted count for
        // reporting.
        int deleted = logDb.countBefore(String.valueOf(expireTime));
        if (deleted > 0) {
            String detail = logDb.getDbName() + " delete expired logs " + deleted;
            TrackEvents2.trackSampled("tracklog", "track_lost", 1000, 0, logDb.getDbName() + " delete logs: " + deleted);
        }
        //检查磁盘是否有需要清理的
        if (UploadConfig.getInstance().getDiskClean().leftSizeThreshold > 0) {
            //检查剩余空间大小
            long left = DiskUtil.getAvailableBytes()/1024L/1024L;
            if (left < UploadConfig.getInstance().getDiskClean().leftSizeThreshold) {
                logDb.clear();
                String detail = "for left disk size to clear db " + logDb.getDbName() + " left siz "+left;
                TrackEvents2.trackSampled("tracklog", "track_lost", 1001, 0, logDb.getDbName() + " clear all logs because left disk size : " + left);
            }
        } else {
            // Multiplying by 1.0F forces float division. For example, 2 GB free of 32 GB gives 1 -
            // 0.0625 = 0.9375, which clears the store if usedThreshold is 0.9.
            float diskUsedLevel = 1.0F - DiskUtil.getAvailableBytes() * 1.0F / DiskUtil.getTotalBytes();
            if (diskUsedLevel > UploadConfig.getInstance().getDiskClean().usedThreshold) {
                logDb.clear();
                String detail = "for used disk level clear db " + logDb.getDbName() + " used level "+diskUsedLevel;
                TrackEvents2.trackSampled("tracklog", "track_lost", 1001, 0, logDb.getDbName() + " clear all logs because disk used level: " + diskUsedLevel);
            }
        }
    }

    /**
     * Records are added in query order, and the batch ends with the record that pushes totalLength
     * past maxLength. lastTs tracks the timestamp of the last record added.
     */
    public int loadBatch(LogUploader uploader, int maxLength) {
        //从db中读取
        List<TrackRecord> rawLogs = logDb.queryRecords(100);
        List<TrackRecord> batchLogs = new LinkedList<>();
        if (rawLogs.size() > 0) {
            int totalLength = 0;
            long lastTs = 0;
            while (rawLogs.size() > 0) {
                int i = 0;
                for (; i < rawLogs.size(); i++) {
                    TrackRecord record = rawLogs.get(i);
                    //添加日志
                    batchLogs.add(record);
                    lastTs = record.timestamp;
                    totalLength += record.totalLength();
                    if (totalLength > maxLength) {
                        break;
                    }
                }
                //如果超过阀值，或者不足100条
                if (i != 100) {
                    break;
                } else {
                    //继续从数据库读取下一批
                    rawLogs = logDb.queryRecordsAfter(String.valueOf(lastTs), 100);
                }
            }
            //上传服务器
            if (uploader.uploadSync(batchLogs)) {
                //删除上传成功的
                logDb.countBefore(String.valueOf(lastTs));
                return batchLogs.size();
            } else {
                return -1;
            }
        }
        // Reached only when the first query returns no rows, which tells the upload loops there is
        // nothing left.
        return 0;
    }
}
