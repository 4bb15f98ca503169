/*
 * Starts the update SDK in the app's main process only and forwards foreground, background and
 * exit events to it. init builds the SDK inside a task given to UpdateRuntime.execute; when
 * inHuyaApp is set, a trim-memory listener reports background on UI_HIDDEN and arms a one-shot
 * activity callback whose next resume reports foreground.
 */
package com.taobao.update;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.taobao.update.framework.UpdateRuntime;
import com.taobao.update.utils.UpdateUtils;

import java.util.List;

/**
 * Update entrance manager
 * 
 */
public class UpdateManager {

	/**
	 * Null until the init task has built and initialised the SDK, so the forwarding methods do
	 * nothing before then.
	 */
	public volatile UpdateSDK updateSDK;

	public static UpdateManager instance;

	/**
	 * Lazy single instance; the lock is taken only while instance is null, and the inner check
	 * keeps two racing callers from each creating one.
	 */
	public static UpdateManager getInstance() {
		if (instance == null) {
			synchronized (UpdateManager.class) {
				if (instance == null) {
					instance = new UpdateManager();
				}
			}
		}
		return instance;
	}

	public Application application;

	public void init(Config config,boolean inHuyaApp) {
	    if(config==null||config.application==null){
	        return;
        }
		application=config.application;
		UpdateRuntime.processName = UpdateUtils.getProcessName(application);
		//只在主进程里初始化
        if(!UpdateRuntime.processName.equals(config.application.getPackageName())){
            // Secondary processes get no runtime, SDK or listener.
            return;
        }
        String msg = "initialize app in process "+ UpdateRuntime.processName;
		UpdateRuntime.init(application, config);

		UpdateRuntime.execute(new Runnable() {
			@Override
			public void run() {
				// Apk update and monitoring are always on; the startup check is added only when
				// config.autoStart is set.
				UpdateBuilder builder = new UpdateBuilder(config).enableApkUpdate().enableMonitor(null);
				if(config.autoStart){
					//执行自动更新
					builder.enableCheckUpdateOnStartup();
				}
				UpdateSDK sdk = new UpdateSDK(builder);
				sdk.init(builder);
				updateSDK = sdk;
			}
		});

		//注册前后台切换的监听
	    if(inHuyaApp) {
            config.application.registerComponentCallbacks(mComponentCallbacks2);
        }


	}

	public ActivityManager activityManager;

	/**
	 * Caches the ActivityManager; failures are swallowed, so this may return null and the lookup
	 * is retried on the next call.
	 */
	private ActivityManager getAm(Application application){
		try {
			if (activityManager == null) {
				activityManager = (ActivityManager)application.getSystemService(Context.ACTIVITY_SERVICE);
			}
		} catch (Throwable th) {
			//ignore
		}

		return activityManager;
	}

	public Application.ActivityLifecycleCallbacks mActivityLifeCycleClassbacks = new Application.ActivityLifecycleCallbacks()
	{

		@Override
		public void onActivityCreated(Activity activity,
				Bundle savedInstanceState) {

		}

		@Override
		public void onActivityStarted(Activity activity) {

		}

		@Override
		public void onActivityResumed(Activity activity) {
			// Unregistering first makes this one-shot: one resume after a background event reports
			// foreground, and later resumes are ignored until onTrimMemory registers it again.
			application.unregisterActivityLifecycleCallbacks(this);
			onForeground();
		}

		@Override
		public void onActivityPaused(Activity activity) {

		}

		@Override
		public void onActivityStopped(Activity activity) {

		}

		@Override
		public void onActivitySaveInstanceState(Activity activity,
				Bundle outState) {

		}

		@Override
		public void onActivityDestroyed(Activity activity) {

		}
	};

	public ComponentCallbacks2 mComponentCallbacks2 = new ComponentCallbacks2()
	{
		@Override
		public void onConfigurationChanged(Configuration newConfig)
		{
		}

		@Override
		public void onLowMemory()
		{
		}

		@Override
		@TargetApi(14)
		public void onTrimMemory(int level)
		{
			if (level == TRIM_MEMORY_UI_HIDDEN) {
				ActivityManager am = getAm(application);
				if(am == null){
					return;
				}
				List<ActivityManager.RunningAppProcessInfo> appProcessList = getAm(application)
						.getRunningAppProcesses();
				if (null != appProcessList && appProcessList.size() > 0) {
					// Only the first running process is checked; if it has this app's uid and
					// importance 100, the foreground value, nothing is reported.
					ActivityManager.RunningAppProcessInfo appProcess = appProcessList.get(0);
					if (appProcess.uid == application.getApplicationInfo().uid) {
						if (appProcess.importance == 100) {//处于前台
							return;
						}
					}
				}

				//监听前台Activity的onResume()
				application.registerActivityLifecycleCallbacks(mActivityLifeCycleClassbacks);

				onBackground();
			}
		}
	};


	/**
	 * 进入前台执行
	 */
	public void onForeground() {
		if (updateSDK != null) {
			updateSDK.onForeground();
		}
	}

	/**
	 * 进入后台执行
	 */
	public void onBackground() {
		if (updateSDK != null) {
			updateSDK.onBackground();
		}
	}

	/**
	 * 退出执行
	 */
	public void onExit() {
		if (updateSDK != null) {
			updateSDK.onExit();
		}
	}


}
