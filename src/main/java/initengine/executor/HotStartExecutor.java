/*
 * Holds a list of context tasks and runs them one after another on the calling thread, passing
 * each the stored application as its context. Tasks run in the order they were added, and null
 * entries are skipped.
 */
package initengine.executor;

import android.app.Application;

import java.util.ArrayList;

import initengine.log.EngineLog;
import initengine.task.ContextTask;

/**
 * Hot start tasks.
 */
public class HotStartExecutor {
	public Application application;
	public ArrayList<ContextTask> tasks = new ArrayList<>();


	public HotStartExecutor(Application application) {
		this.application = application;
	}

	public void addTask(ContextTask attachTask) {
		this.tasks.add(attachTask);
	}

	public void execute() {
		// An executor with no tasks returns before logging anything, so the trace entry appears
		// only when there is work to do.
		if (this.tasks == null || this.tasks.isEmpty()) {
			return;
		}

		EngineLog.traceLog("HotStartJobExecutor execute");

		int size = tasks.size();
		// 串行执行
		for (int i = 0; i < size; i++) {
			ContextTask attachTask = tasks.get(i);
			if (attachTask != null) {
				attachTask.run(application);
			}
		}
	}
}
