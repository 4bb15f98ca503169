package com.taobao.message.kit.threadpool;

import java.util.concurrent.ExecutorService;

/**
 * Lets the host app give the messaging kit its own executor.
 */
public interface IThreadPoolExecutorProvider {
    ExecutorService getExecutor();
}
