package app.track.log.core.upload;

import app.track2.TrackRecord;

import java.util.List;

/**
 * A log channel: sends a batch of track records and reports whether the server took them.
 */
public interface LogUploader {

    /**
     * Told once per upload whether the batch was accepted.
     */
    interface UploadCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Sends the batch and waits for its answer; true only when it was accepted.
     */
    boolean uploadSync(List<TrackRecord> logs);
}
