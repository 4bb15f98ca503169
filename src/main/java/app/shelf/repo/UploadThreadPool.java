/*
 * Builds a single-thread executor with an unbounded queue, whose one thread may stop after five
 * idle seconds. Its thread factory names each thread "shelf-upload#" followed by a number that
 * starts at 1.
 */
package app.shelf.repo;

import androidx.annotation.NonNull;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class UploadThreadPool {

    public UploadThreadPool(){
        new ThreadPoolExecutor(1, 1,
                5L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new ShelfThreadFactory())
                .allowCoreThreadTimeOut(true);
    }

    public static class ShelfThreadFactory implements ThreadFactory {

        /**
         * Static, so the numbering is shared by every factory instance and no two threads in the
         * process get the same name.
         */
        public static final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, "shelf-upload#" + threadCounter.getAndIncrement());
        }
    }
}
