/*
 * Runs every queued startup task through the shared starter and blocks the calling thread on a
 * latch until all of them count down or 50 seconds pass. When that wait ends, it sets the finished
 * flag and wakes any thread waiting in awaitFinish. Other threads can use awaitFinish to wait for
 * that point without running the tasks themselves.
 */
package initengine.executor;

import android.app.Application;
import android.util.Log;
import android.util.TimingLogger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import d.c.f.e0.concurrent.StartupExecutor;
import initengine.log.EngineLog;
import initengine.task.StartupTask2;

/**
 * 快启动任务执行器
 */
public class ParallelTaskExecutor extends TaskExecutor2 {

	/**
	 * Used both as the completion flag and as the monitor that awaitFinish waits on.
	 */
	public AtomicBoolean finished = new AtomicBoolean(false);
	public StartupExecutor starter;

	public ParallelTaskExecutor(Application application, StartupExecutor starter, TimingLogger timingLogger) {
		super(application, timingLogger);
		this.starter = starter;
	}

	@Override
	public void doExecute() {
		int size = tasks.size();
		// The latch starts with one count per list slot, including null slots, so every slot has
		// to count down once before the wait can end.
		CountDownLatch latch = new CountDownLatch(size);
		for (int i = 0; i < size; i++) {
			StartupTask2 task = tasks.get(i);
			if (task != null) {
				starter.runTaskWithLatch(latch, task);
			} else {
				// A null slot is counted down here so it cannot keep the latch open.
				latch.countDown();
			}
		}
		try {
			// The wait ends after 50 seconds even if some tasks are still running. It is only
			// logged, and the finished flag is set either way.
			boolean done = latch.await(50, TimeUnit.SECONDS);
			if (!done) {
				EngineLog.traceLog("NormalJobExecutor await timeout");
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			EngineLog.errorLog("NormalJobExecutor doExecute exception: %s", Log.getStackTraceString(e));
		}

		// The flag is set and notifyAll is called under the same lock awaitFinish holds. A waiter
		// therefore either sees true right away or is already waiting and gets woken.
		synchronized (finished) {
			finished.set(true);
			finished.notifyAll();
		}
	}

	public void awaitFinish() {
		synchronized (finished) {
			if (finished.get()) {
				return;
			}
			try {
				// This waits only once, for at most 5000 ms. The method can return before the
				// tasks finish, and it never reports which happened.
				finished.wait(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				EngineLog.errorLog("NormalJobExecutor wait exception: %s", Log.getStackTraceString(e));
			}
		}
	}
}
