/*
 * Describes a delayed job by an id, a delay, optional extras and a callback. A Builder validates
 * these fields, and execute hands the task to TimerManager's default scheduler.
 */
package com.alibaba.easy.timer;

import android.os.Bundle;
import android.text.TextUtils;

public class TimerTask {

    public long delayMillis ;
    public String id;
    public Bundle extras;
    public TaskRunnable runnable;

    public static class Builder {

        /**
         * The builder fills this single instance, so calling build twice returns the same task
         * object.
         */
        public TimerTask t;

        public Builder(String id) {
            t = new TimerTask();
            t.id = id;
        }

        public Builder setExtras(Bundle BundleExtras) {
            t.extras = BundleExtras;
            return this;
        }

        public Builder setDelayMillis(long delayMillis) {
            t.delayMillis = delayMillis;
            return this;
        }

        public Builder setTaskRunnable(TaskRunnable runnable) {
            t.runnable = runnable;
            return this;
        }


        /**
         * Rejects a null or empty id and a missing runnable, and clamps a negative delay to zero,
         * so setDelayMillis(-500) yields 0; the plain setters below skip these checks.
         */
        public TimerTask build() {
            if (TextUtils.isEmpty(t.id)) {
                throw new NullPointerException("The time task id should not be null!");
            }
            if (t.delayMillis < 0) {
                t.delayMillis = 0;
            }
            if (t.runnable == null) {
                throw new RuntimeException("You should implements TaskRunnable for handle things yourSelf ");
            }
            return t;
        }
    }

    public void execute() {
        TimerManager.getInstance().execute(this);
    }

    public long getDelayMillis() {
        return delayMillis;
    }

    public String getId() {
        return id;
    }

    public Bundle getExtras() {
        return extras;
    }

    public TaskRunnable getTaskRunnable() {
        return runnable;
    }

    public void setDelayMillis(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public void setTaskRunnable(TaskRunnable runnable) {
        this.runnable = runnable;
    }

    public interface TaskRunnable {
        /**
         * Declared to take a Bundle; a task built without setExtras has null extras.
         */
        void run(Bundle BundleExtras);
    }

}
