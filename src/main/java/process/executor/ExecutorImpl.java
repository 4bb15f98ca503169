/*
 * Maps each ExecutorType to an executor: UI work is posted to the main looper, WORKER work goes to
 * one lazily created background HandlerThread, and any other type goes to a bounded thread pool.
 * The worker executor reads workerHandler, which only getExecutor(WORKER) creates, so callers
 * should obtain it through that method.
 */
package process.executor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.taobao.process.interaction.utils.executor.ExecutorType;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import process.log.Logger2;

public class ExecutorImpl implements ExecutorProvider{
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Clamps CPU_COUNT - 1 into 2..4: with 8 CPUs it is min(7,4)=4, and with 2 CPUs min(1,4)=1 is
     * raised to 2.
     */
    public static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    public static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public volatile Handler workerHandler = null;

    public Executor uiExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            mainHandler.post(command);
        }
    };

    public Executor workerExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            try {
                workerHandler.post(command);
            } catch (Exception e) {
                Logger2.error("ExecutorImpl", "worker execute exception:", e);
            }
        }
    };

    /**
     * Threads beyond the core size, up to MAX_POOL_SIZE, start only once the 128-slot queue is
     * full; those extra threads exit after 30 idle seconds, and all threads share one name.
     */
    public Executor normalExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 30L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(128), new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "process-interaction-normal");
        }
    });

    @Override
    public Executor getExecutor(ExecutorType executorType) {
        if (executorType == ExecutorType.UI) {
            return uiExecutor;
        } else if (executorType == ExecutorType.WORKER) {
            // The worker thread is started lazily on first request
            synchronized (this) {
                // Checking again under the lock, with workerHandler volatile, stops concurrent
                // first calls from starting a second HandlerThread.
                if (null == workerHandler) {
                    HandlerThread handlerThread = new HandlerThread("process-interaction-worker");
                    handlerThread.start();
                    workerHandler = new Handler(handlerThread.getLooper());
                }
            }
            return workerExecutor;
        } else {
            return normalExecutor;
        }
    }
}
