/*
 * Runs a single no-activity countdown on a java.util.Timer and calls the callback's onTimeout when
 * it expires. Going to the background cancels the timer. Returning to the foreground restarts it
 * from the full duration, unless the timeout has already fired or the callback's onForeground
 * returns false.
 */
package com.alipay.mobile.rapidsurvey.question;

import com.alipay.mobile.columbus.common.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class CountdownTask extends FgBgTask {

	public static final String TAG = "[Questionnaire]CountdownTask";

	public CountdownCallback mCountdownCallback;
	public Timer mNoopTimer;
	/**
	 * Set on the Timer thread and read on the foreground callback, which is why it is volatile.
	 * Once true, returning to the foreground stops the task instead of restarting the timer.
	 */
	public volatile boolean mIsOperationTrigger = false;

	/**
	 * Without a callback, the duration falls back to Questionnaire's stayHomeDuration, in
	 * milliseconds.
	 */
	private long getDuration() {
		CountdownCallback callback = mCountdownCallback;
		return callback == null ?
			   Questionnaire.getInstance().stayHomeDuration : callback.getDuration();
	}

	@Override
	public void onBackground() {
		stopTimer();
	}

	@Override
	public void onForeground() {
		if (mIsOperationTrigger) {
			stop();
		} else {
			CountdownCallback callback = mCountdownCallback;
			if (callback != null && callback.onForeground()) {
				startTimer();
			}
		}
	}

	public void setCountdownCallback(CountdownCallback callback) {
		mCountdownCallback = callback;
	}

	@Override
	public void start() {
		super.start();
		startTimer();
	}

	/**
	 * Any running timer is cancelled first, so each call starts a full countdown on a new Timer
	 * thread.
	 */
	public synchronized void startTimer() {
		this.stopTimer();
		LogUtil.info(TAG, "开始无操作计时");

		mNoopTimer = new Timer("Questionnaire.PageStay");
		mNoopTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				LogUtil.info(TAG, "无操作时间达到");

				mIsOperationTrigger = true;
				// stop() runs before onTimeout, so the callback fires only once per countdown and
				// runs on the Timer thread.
				CountdownTask.this.stop();

				if (mCountdownCallback != null) {
					mCountdownCallback.onTimeout();
				}
			}
		}, this.getDuration());
	}

	@Override
	public void stop() {
		super.stop();
		stopTimer();
	}

	public synchronized void stopTimer() {
		if (mNoopTimer != null) {
			LogUtil.info(TAG, "停止无操作计时");
			mNoopTimer.cancel();
			mNoopTimer = null;
		}
	}

	public interface CountdownCallback {
		/**
		 * 返回计时长度。
		 *
		 * @return 计时长度，ms。
		 */
		long getDuration();

		/**
		 * 前台广播回调，可阻止去计时。
		 */
		boolean onForeground();

		/**
		 * 计时达到回调。
		 */
		void onTimeout();
	}
}
