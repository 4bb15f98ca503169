/*
 * Wraps a StartupTask class and, on each run, creates a new instance through reflection and calls
 * init with the given context. Any failure is reported as a job error rather than thrown.
 */
package initengine.task;

import android.content.Context;
import android.util.Log;

import initengine.log.EngineLog;

/**
 * Start without application.
 */

public class ContextTask {
	public Class<? extends StartupTask> initializerClass;

	public ContextTask(Class<? extends StartupTask> clazz) {
		initializerClass = clazz;
	}

	/**
	 * Synchronized so two threads cannot run the same wrapper at once. Unlike StartupTask2, this
	 * has no started flag, so each call creates and runs a new instance.
	 */
	public synchronized void run(Context context) {
		if (context == null || initializerClass == null) {
			return;
		}
		try {
			// newInstance needs an accessible no-argument constructor; without one, the error
			// lands in the catch block below.
			StartupTask libInitializer = initializerClass.newInstance();
			libInitializer.init(context);
		} catch (Throwable throwable) {
			EngineLog.jobError(initializerClass.getSimpleName(), Log.getStackTraceString(throwable));
			throwable.printStackTrace();
		}
	}
}
