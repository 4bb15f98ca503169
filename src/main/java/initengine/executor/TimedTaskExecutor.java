/*
 * Runs each startup task directly on the calling thread, in order. It records a timing split named
 * after the task right before and right after it starts, so the gap between the two splits is that
 * task's start time.
 */
package initengine.executor;

import android.app.Application;
import android.util.TimingLogger;

import initengine.task.StartupTask2;

/**
 * Timed start tasks. Get start time for each task.
 */

public class TimedTaskExecutor extends TaskExecutor2 {

	public TimedTaskExecutor(Application application, TimingLogger timingLogger) {
		super(application, timingLogger);
	}

	@Override
	public void doExecute() {
		int size = tasks.size();
		for (int i = 0; i < size; i++) {
			StartupTask2 task = tasks.get(i);
			if (task != null) {
				// Both splits carry the task name; the second split's interval is the task's own
				// duration.
				timingLogger.addSplit(task.getName());
				task.startTask(application);
				timingLogger.addSplit(task.getName());
			}
		}
	}
}
