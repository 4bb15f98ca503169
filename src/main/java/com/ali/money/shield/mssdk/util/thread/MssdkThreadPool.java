/*
 * A lazily created singleton thread pool that hands queued work out by priority, with a job base
 * class that skips itself once it has waited too long and a rejection handler that resubmits jobs
 * still inside their timeout. getInstance builds the pool once under the class lock, backed by a
 * PriorityBlockingQueue, so queued runnables need a natural ordering, which PriorityJob supplies.
 * A job's creation time is shared by its own run check and the handler's resubmit check.
 */
package com.ali.money.shield.mssdk.util.thread;

import androidx.annotation.NonNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MssdkThreadPool extends ThreadPoolExecutor {
    public static final int PRIORITY_LOW = 2;
    public static final int PRIORITY_MIDDLE = 4;
    public static final int PRIORITY_HIGH = 6;

    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Twice the processor count plus one, for example 4 processors give 9 threads; core and
     * maximum sizes are equal, so the pool never grows past its core size.
     */
    public static final int CORE_POOL_SIZE = CPU_COUNT > 0 ? CPU_COUNT * 2 + 1 : 2;
    public static final int MAX_POOL_SIZE = CORE_POOL_SIZE;
    public static final long KEEP_ALIVE_TIME = 30;
    public static final int MAX_JOBQUEUE_COUNT = 100;

    public static MssdkThreadPool sInstance = null;

    public static synchronized MssdkThreadPool getInstance() {
        if (sInstance == null) {
            // The value 100 is only the initial capacity, because a PriorityBlockingQueue grows as
            // needed.
            BlockingQueue<Runnable> job_queue = new PriorityBlockingQueue<Runnable>(
                    MAX_JOBQUEUE_COUNT);
            RejectedExecutionHandler handler = new RejectedHandler();
            sInstance = new MssdkThreadPool(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS,
                    job_queue, handler);

        }
        return sInstance;
    }

    public MssdkThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime,
                           TimeUnit unit, BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
    }

    public static class PriorityJob implements Comparable<PriorityJob>, Runnable {

        public static long NO_TIME_OUT = Long.MAX_VALUE;

        public int mPriority;
        public long mInitTime;

        public long mTimeout;
        public long mWorkTime;
        public boolean mIsAsync = false;

        public PriorityJob(int priority, long timeout, boolean isAsyncJob) {
            mPriority = priority;
            // Start of the timeout window, measured in wall-clock milliseconds.
            mInitTime = System.currentTimeMillis();
            mTimeout = timeout;
            mIsAsync = isAsyncJob;
        }

        /**
         * The queue hands out the smallest element first, so a job with a higher mPriority value
         * runs before one with a lower value. The subtraction cannot overflow for the PRIORITY_*
         * constants.
         */
        @Override
        public int compareTo(@NonNull PriorityJob t) {
            return t.mPriority - mPriority;
        }

        public long getInitTime() {
            return mInitTime;
        }

        public long getTimeout() {
            return mTimeout;
        }

        /**
         * Subclasses put their work here; the base version does nothing.
         */
        public void process() {
        }

        public boolean isAsyncJob() {
            return mIsAsync;
        }

        @Override
        public void run() {
            // NO_TIME_OUT always runs, and a timeout of zero or less never runs. Otherwise, with a
            // job created at 1000 and a 500 ms timeout, starting at 1400 runs it and starting at
            // 1600 skips it.
            if (mTimeout == NO_TIME_OUT) {
                process();
            } else if (mTimeout > 0) {
                mWorkTime = System.currentTimeMillis();
                if (mWorkTime - mInitTime < mTimeout) {
                    process();
                }
            }
        }
    }

    public static class RejectedHandler implements RejectedExecutionHandler {
        private RejectedHandler() {
        }

        // Resubmits rejected priority jobs that have not yet timed out
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            if (r == null) {
                return;
            }
            if (r instanceof PriorityJob && executor instanceof MssdkThreadPool) {
                long currentTime = System.currentTimeMillis();
                PriorityJob job = (PriorityJob) r;
                // A NO_TIME_OUT job always passes this check, because its timeout is
                // Long.MAX_VALUE.
                if (currentTime - job.getInitTime() < job.getTimeout()) {
                    executor.execute(r);
                }
            }
        }

    }
}
