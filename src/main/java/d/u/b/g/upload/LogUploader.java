/*
 * Contract for uploading a batch of TrackRecords, with a listener that is told of success or
 * failure.
 */
package d.u.b.g.upload;

import app.track2.TrackRecord;

import java.util.List;

/**
 * 日志上传器
 */
public interface LogUploader {

    /**
     * 上传日志
     */
    boolean upload(List<TrackRecord> records);

    /**
     * 上传完成监听
     */
    interface UploadListener {
        void onFailure();
        void onSuccess();
    }
}
