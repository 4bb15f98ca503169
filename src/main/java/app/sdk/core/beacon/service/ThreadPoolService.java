/*
 * Task executor that hands every scheduled Runnable to one pool obtained from ThreadPools at
 * construction, ignoring the priority argument.
 */
package app.sdk.core.beacon.service;

import app.cache.TaskExecutor2;
import util.concurrent.ThreadPools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class ThreadPoolService implements TaskExecutor2 {

  public ExecutorService executor;

  public ThreadPoolService() {
    // Zero core threads, an unbounded maximum and a five-second keep-alive for idle threads.
    this.executor = ThreadPools.getOrCreatePool(0, Integer.MAX_VALUE, 5L, TimeUnit.SECONDS,
        "common_thread");
  }

  @Override
  public Future<?> schedule(Runnable runnable, int priority) {
    return executor.submit(runnable);
  }
}
