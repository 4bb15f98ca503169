/*
 * Hands each queued startup task to the shared starter one by one, in the order they were added,
 * skipping null entries. How each task actually runs depends on the starter's runTask.
 */
package initengine.executor;

import android.app.Application;
import android.util.TimingLogger;

import d.c.f.e0.concurrent.StartupExecutor;
import initengine.task.StartupTask2;

/**
 * 快启动任务执行器
 */
public class SerialTaskExecutor extends TaskExecutor2 {
	public StartupExecutor starter;

	public SerialTaskExecutor(Application application, StartupExecutor starter, TimingLogger timingLogger) {
		super(application, timingLogger);
		this.starter = starter;
	}

	@Override
	public void doExecute() {
		int size = tasks.size();
		// 串行执行
		for (int i = 0; i < size; i++) {
			StartupTask2 serialTask = tasks.get(i);
			if (serialTask != null) {
				starter.runTask(serialTask);
			}
		}
	}
}
