/*
 * Wraps a single ScheduledFuture per uploader key. Both methods hand TaskScheduler the previous
 * future and a task that enqueues this key in UploadManager after the given delay in milliseconds.
 * They are identical apart from the name.
 */
package tracklog.upload;

import app.schedule.TaskScheduler;

import java.util.concurrent.ScheduledFuture;

public class UploadTimer {
    public ScheduledFuture scheduledTask;

    public String type;

    public UploadTimer(String type) {
        this.type = type;
    }

    public void scheduleDelayed(long delay){
        scheduledTask = TaskScheduler.getInstance().schedule(scheduledTask, new Runnable() {
            @Override
            public void run() {
                UploadManager.getInstance().enqueue(UploadTimer.this.type);
            }
        }, delay);
    }

    public void scheduleNow(long interval){
        scheduledTask = TaskScheduler.getInstance().schedule(scheduledTask, new Runnable() {
            @Override
            public void run() {
                UploadManager.getInstance().enqueue(UploadTimer.this.type);
            }
        }, interval);
    }

}
