/*
 * Forwards every activity lifecycle callback of the application to the BehaviorEngine singleton,
 * logging each one first. start registers this object with the application context from
 * ColumbusService and stop unregisters it, so callbacks arrive only between the two and both must
 * be called on the same instance. Each callback passes the activity, and the bundle where Android
 * supplies one, through unchanged.
 */
package com.alipay.mobile.rapidsurvey.behavior.monitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alipay.mobile.columbus.ColumbusService;
import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorEngine;
import com.alipay.mobile.rapidsurvey.behavior.IBehaviorMonitor;

/**
 * Activity页面生命周期事件监听
 */
public class ActivityLifecycleMonitor implements IBehaviorMonitor, Application.ActivityLifecycleCallbacks {
	public static final String TAG = "[Questionnaire]ActivityLifecycleMonitor";

	@Override
	public void start() {
		LogUtil.info(TAG, "start Monitor Activity Lifecycle");
		// Callbacks come for every activity in the application; the tasks below pick out their
		// target by comparing event.activity.
		ColumbusService.getInstance().getApplicationContext().registerActivityLifecycleCallbacks(this);
	}

	@Override
	public void stop() {
		ColumbusService.getInstance().getApplicationContext().unregisterActivityLifecycleCallbacks(this);
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		LogUtil.info(TAG, "ActivityLifecycle onActivityCreated:" + activity);
		BehaviorEngine.getInstance().sendActivityCreated(activity, savedInstanceState);
	}

	@Override
	public void onActivityStarted(Activity activity) {
		LogUtil.info(TAG, "ActivityLifecycle onActivityStarted:" + activity);
		BehaviorEngine.getInstance().sendActivityStarted(activity);
	}

	@Override
	public void onActivityResumed(Activity activity) {
		LogUtil.info(TAG, "ActivityLifecycle onActivityResumed:" + activity);
		BehaviorEngine.getInstance().sendActivityResumed(activity);
	}

	@Override
	public void onActivityPaused(Activity activity) {
		LogUtil.info(TAG, "ActivityLifecycle onActivityPaused:" + activity);
		BehaviorEngine.getInstance().sendActivityPaused(activity);
	}

	@Override
	public void onActivityStopped(Activity activity) {
		LogUtil.info(TAG, "ActivityLifecycle onActivityStopped:" + activity);
		BehaviorEngine.getInstance().sendActivityStopped(activity);
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		LogUtil.info(TAG, "ActivityLifecycle onActivitySaveInstanceState:" + activity);
		// Forwarded too, although BehaviorEvent defines no action constant for saving instance
		// state.
		BehaviorEngine.getInstance().sendActivitySaveInstanceState(activity, outState);
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		LogUtil.info(TAG, "ActivityLifecycle onActivityDestroyed:" + activity);
		BehaviorEngine.getInstance().sendActivityDestroyed(activity);
	}

}
