/*
 * Wraps an AppStartable class with a display name, an optional process filter and an optional
 * listener. startTask creates and starts the instance at most once, and only in processes the
 * filter accepts. It tells the listener before and after the start. Any throwable is reported as a
 * job error, not rethrown.
 */
package initengine.task;

import android.app.Application;
import android.util.Log;

import com.alibaba.wireless.lst.initengine.process.ProcessSelector;

import java.util.concurrent.atomic.AtomicBoolean;

import initengine.log.EngineLog;

/**
 * Start with application.
 */

public class StartupTask2 {
	public Class<? extends AppStartable> startableClass;
	public String name;
	public TaskListener listener;
	public ProcessSelector processSelector;
	/**
	 * Set on the first startTask call that gets past the null checks, and never reset.
	 */
	public AtomicBoolean started;

	public StartupTask2(String name, Class<? extends AppStartable> clazz, ProcessSelector processSelector, TaskListener listener) {
		this.name = name;
		startableClass = clazz;
		this.processSelector = processSelector;
		this.listener = listener;
		started = new AtomicBoolean(false);
	}

	public String getName() {
		return name;
	}

	public final void notifyStarted() {
		TaskListener taskListener = listener;
		if (taskListener != null) {
			taskListener.onStart(getName());
		}
	}

	public final void notifyFinished() {
		TaskListener taskListener = listener;
		if (taskListener != null) {
			taskListener.onFinish(getName());
		}
	}

	public synchronized void startTask(Application application) {
		if (application == null || startableClass == null) {
			return;
		}

		// The flag is set before the process filter and before instantiation. A task that is
		// filtered out or throws will not run again on a later call.
		if (started.getAndSet(true)) {
			// already started
			return;
		}

		try {
			AppStartable startable = startableClass.newInstance();

			// Writing the default into the field keeps it for any later inspection of the task.
			if (processSelector == null) {
				// default run at main process
				processSelector = ProcessSelector.Process.MAIN;
			}
			// When the filter rejects this process, the instance has still been created, but
			// neither listener callback runs.
			if (processSelector.filter(application)) {
				notifyStarted();
				startable.start(application);
				// Reached only when start returns normally; a task that throws reports onStart but
				// never onFinish.
				notifyFinished();
			}
		} catch (Throwable throwable) {
			EngineLog.jobError(name, Log.getStackTraceString(throwable));
			throwable.printStackTrace();
		}
	}

	/**
	 * 快启动监听接口
	 */
	public interface TaskListener {
		void onStart(String startableName);

		void onFinish(String startableName);
	}
}
