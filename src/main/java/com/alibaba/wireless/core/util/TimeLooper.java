/*
 * Runs named periodic tasks off a chain of one-shot AlarmManager alarms that the looper broadcasts
 * to itself. Each tick runs runDueTasks, which counts each task's remaining time down by the tick
 * interval and queues tasks that reach zero on AsyncExecutor. After that it arms the next alarm.
 * The receiver must be registered, which the constructor and resume do, before ticks arrive.
 * cancel and stop only set destroyed, so the next tick unregisters the receiver instead of
 * rescheduling, and resume restarts the chain and runs due tasks at once.
 */
package com.alibaba.wireless.core.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.util3.AppContext;
import app.log.AsyncExecutor;
import app.log.LogConfig;
import app.log.Logger2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TimeLooper extends BroadcastReceiver {
	public int interval = 10000;
	public AlarmManager alarmManager;
	public PendingIntent alarmIntent;
	public boolean destroyed = false;
	public Map<String, ScheduledTask> tasks;
	public long lastTickTime;
	public Context context;

	public static TimeLooper sInstance;

	/**
	 * Creates the shared looper lazily with the application context. restart also fills sInstance,
	 * but from the context it is given.
	 */
	public final static TimeLooper instance() {
		if (sInstance == null) {
			sInstance = new TimeLooper(AppContext.getApplication());
		}
		return sInstance;
	}

	public static void restart(Context context) {
		if (sInstance == null) {
			sInstance = new TimeLooper(context);
		}
		sInstance.resume();

	}

	public TimeLooper(Context context) {
		this.context = context;
		tasks = new ConcurrentHashMap<String, ScheduledTask>();
		init(context, TIME_INTERVAL);
	}

	private final static String TIME_INTERVAL = "time.loop.action.name";

	/**
	 * The PendingIntent is limited to this app's package and uses the same action string as the
	 * filter, so only this looper's alarms reach onReceive.
	 */
	public final void init(Context context, String action) {
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent alarmInent = new Intent(action);
		alarmInent.setPackage(AppContext.getApplication().getPackageName());
		alarmIntent = PendingIntent.getBroadcast(context, 0, alarmInent, PendingIntent.FLAG_UPDATE_CURRENT);
		IntentFilter filter = new IntentFilter(action);
		this.context.registerReceiver(this, filter);
	}

	/**
	 * Registers a task that runs at the next tick and then every intervalTime ms.
	 */
	public void registerTask(String taskName, Runnable task, int intervalTime) {
		registerTask(taskName, task, intervalTime, true);
	}

	/**
	 * Registers a task that runs every intervalTime ms; with instantRun false the
	 * first run waits one task interval plus one tick interval.
	 */
	public void registerTask(String taskName, Runnable task, int intervalTime, boolean instantRun) {
		// A task registered under an existing name replaces the earlier one.
		tasks.put(taskName, new ScheduledTask(taskName, task, intervalTime, instantRun));
	}

	public void removeTask(String taskName) {
		tasks.remove(taskName);
	}

	public void cancel() {
		destroyed = true;
	}

	public int getInterval() {
		return interval;
	}

	public boolean isDestory() {
		return destroyed;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (LogConfig.isEnabled()) Logger2.debug("TimeLooper", "onRecieve! an interval trigger");
		if (context == null) {
			return;
		}
		// A destroyed looper unregisters itself and arms no further alarm, which ends the tick
		// chain.
		if (destroyed) {
			context.unregisterReceiver(this);
			return;
		}
		// Runs tasks first and then arms the next alarm a full interval later.
		if(TIME_INTERVAL.equals(intent.getAction())) {
			runDueTasks();
			scheduleAlarm(interval);
		}
	}

	public void resume() {
		if (LogConfig.isEnabled()) Logger2.debug("TimeLooper", "resume!");
		destroyed = false;
		// Unregistering before init keeps the receiver from being registered twice. It throws if
		// the receiver was not registered, which is ignored.
		try {
			context.unregisterReceiver(this);
		} catch (IllegalArgumentException e) {
			// not registered
		}
		init(context, TIME_INTERVAL);
		startNow();
	}

	// Reschedules the next tick relative to the last one
	public void setInterval(int timeInterval) {
		interval = timeInterval;
		if(lastTickTime == -1) return;
		// Keeps the next tick aligned with the last one. For example, changing the interval to
		// 15000 ms 4000 ms after a tick leaves 11000 ms. If the time has already passed, the
		// negative result makes scheduleAlarm fall back to a full interval.
		long remaining = timeInterval - (System.currentTimeMillis() - lastTickTime);
		if(alarmManager != null && alarmIntent != null) {
			alarmManager.cancel(alarmIntent);
		}
		scheduleAlarm(remaining);
	}

	public void start() {
		scheduleAlarm(interval);
	}

	/**
	 * Runs due tasks right away, then schedules the next tick.
	 */
	public void startNow() {
		runDueTasks();
		if (LogConfig.isEnabled()) Logger2.debug("TimeLooper", "startNow!");
		lastTickTime = System.currentTimeMillis();
		// Unlike scheduleAlarm, this arms the alarm on the calling thread.
		alarmManager.set(AlarmManager.RTC, lastTickTime + interval, alarmIntent);
	}

	public void stop() {
		if (LogConfig.isEnabled()) Logger2.debug("TimeLooper", "stop!");
		destroyed = true;
	}

	/**
	 * nextRunTime is a countdown in milliseconds, not a timestamp. With instantRun, -1 drops to
	 * zero or below on the first tick. Otherwise a 30000 ms task with 10000 ms ticks starts at
	 * 40000 and first runs on the fourth tick.
	 */
	public class ScheduledTask {
		public String taskName;
		public Runnable task;
		public int taskInterval;

		public long nextRunTime;

		public ScheduledTask(String taskName, Runnable task, int interval, boolean instantRun) {
			this.taskName = taskName;
			this.task = task;
			this.taskInterval = interval;
			if(instantRun) {
				nextRunTime = -1;
			} else {
				nextRunTime = interval + TimeLooper.this.interval;
			}
		}
	}

	public final void scheduleAlarm(long delay){
		final long delayMillis = delay;
		// The alarm is set asynchronously, so lastTickTime is recorded when the executor runs
		// this, not when it was called.
		AsyncExecutor.execute(new Runnable() {
			@Override
			public void run() {
				long delay = delayMillis;
				if (delay < 0) {
					delay = TimeLooper.this.interval;
				}
				lastTickTime = System.currentTimeMillis();
				alarmManager.set(AlarmManager.RTC, lastTickTime + delay, alarmIntent);
			}
		});
	}


	public final void runDueTasks() {
		if (tasks == null) {
			return;
		}
		for (final ScheduledTask scheduledTask : tasks.values()) {
			// The countdown uses the tick interval in force at this tick.
			scheduledTask.nextRunTime = scheduledTask.nextRunTime - interval;
			if (scheduledTask.nextRunTime <= 0) {
				AsyncExecutor.execute(new Runnable() {
					@Override
					public void run() {
						if (LogConfig.isEnabled()) Logger2.debug("TimeLooper", "runTask run!taskName=" + scheduledTask.taskName + ",taskInterval=" + scheduledTask.taskInterval);
						// The countdown resets when the queued run starts, not when it is queued.
						scheduledTask.nextRunTime = scheduledTask.taskInterval;
						scheduledTask.task.run();
					}
				});
			}
		}
	}
}
