/*
 * Common base for startup task executors. It keeps an ordered task list, the application and a
 * timing logger. The final execute method makes sure subclasses' doExecute runs at most once, and
 * never for an empty list.
 */
package initengine.executor;

import android.app.Application;
import android.util.TimingLogger;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import initengine.task.StartupTask2;

public abstract class TaskExecutor2 {
	public Application application;
	public TimingLogger timingLogger;
	public AtomicBoolean executed;
	public ArrayList<StartupTask2> tasks = new ArrayList<>();

	public TaskExecutor2(Application application, TimingLogger timingLogger) {
		this.application = application;
		this.timingLogger = timingLogger;
		executed = new AtomicBoolean(false);
	}

	public boolean isEmpty() {
		return tasks == null || tasks.isEmpty();
	}

	public final void execute() {
		// The executed flag is set before the emptiness check. Calling execute on an empty list
		// still uses up the single run, so tasks added afterwards never execute.
		if (executed.getAndSet(true)) {
			return;
		}

		if (isEmpty()) {
			return;
		}

		doExecute();
	}

	public abstract void doExecute();

	public void addTask(StartupTask2 task) {
		tasks.add(task);
	}
}
