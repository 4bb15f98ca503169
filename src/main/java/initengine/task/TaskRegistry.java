/*
 * Static registry that hands out one StartupTask2 per AppStartable class and one ContextTask per
 * StartupTask class. Repeated lookups return the same wrapper, so the once-only start guard holds
 * even when several executors receive the same class.
 */
package initengine.task;

import com.alibaba.wireless.lst.initengine.process.ProcessSelector;

import java.util.HashMap;

public class TaskRegistry {
	public static HashMap<Class<? extends AppStartable>, StartupTask2> tasks = new HashMap();
	public static HashMap<Class<? extends StartupTask>, ContextTask> contextTasks = new HashMap();

	/**
	 * Copied into each StartupTask2 when it is created. Set it before registering tasks, because
	 * tasks that already exist keep the earlier listener.
	 */
	public static StartupTask2.TaskListener listener;

	public static void setListener(StartupTask2.TaskListener taskListener) {
		listener = taskListener;
	}

	public static StartupTask2 getOrCreateTask(String name, Class<? extends AppStartable> clazz) {
		return getOrCreateTask(name, clazz, null);
	}

	public static StartupTask2 getOrCreateTask(String name, Class<? extends AppStartable> clazz, ProcessSelector processSelector) {
		// On a repeat lookup, the name and process selector passed now are ignored. For example,
		// asking first with MAIN and later with another selector still returns the MAIN task.
		if (tasks.containsKey(clazz)) {
			return tasks.get(clazz);
		}
		StartupTask2 newTask = new StartupTask2(name, clazz, processSelector, listener);
		tasks.put(clazz, newTask);
		return newTask;
	}

	public static ContextTask getContextTask(Class<? extends StartupTask> clazz) {
		if (contextTasks.containsKey(clazz)) {
			return contextTasks.get(clazz);
		}
		// Created without a listener or process filter; a ContextTask runs in whatever process
		// calls it.
		ContextTask newTask = new ContextTask(clazz);
		contextTasks.put(clazz, newTask);
		return newTask;
	}
}
