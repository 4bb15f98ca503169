package com.taobao.message.kit.threadpool;

import com.taobao.message.kit.ConfigManager;

import java.util.concurrent.ExecutorService;

/**
 * The kit's shared background pool; a host-given executor (IThreadPoolExecutorProvider) is used
 * when set.
 */
public class ThreadPoolManager {

    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();
    private volatile ExecutorService mDefaultExecutor;

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    private ExecutorService executor() {
        IThreadPoolExecutorProvider provider = ConfigManager.getInstance().getThreadPoolExecutorProvider();
        if (provider != null && provider.getExecutor() != null) {
            return provider.getExecutor();
        }
        if (mDefaultExecutor == null) {
            synchronized (this) {
                if (mDefaultExecutor == null) {
                    SaturativeExecutor executor = new SaturativeExecutor(2, 8, "MsgThreadPool");
                    executor.allowCoreThreadTimeOut(true);
                    mDefaultExecutor = executor;
                }
            }
        }
        return mDefaultExecutor;
    }

    public void doAsyncRun(BaseRunnable runnable) {
        executor().execute(runnable);
    }
}
