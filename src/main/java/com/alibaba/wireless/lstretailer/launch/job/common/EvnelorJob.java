/*
 * Starts the LstEvneLor engine for the app's channel at launch. It then hooks a background
 * listener that refreshes the engine config from EyasConfigManager each time the app goes to the
 * background. Finally it fires one timestamp request whose errors go to a DefaultErrorSubscriber.
 */
package com.alibaba.wireless.lstretailer.launch.job.common;

import android.app.Application;

import com.alibaba.wireless.lstretailer.common.LstFaceAdapter;
import com.alibaba.wireless.evnelor.LstEvneLor;

import app.timestamp.TimeStampManager;
import initengine.task.AppStartable;
import evnelor.eyas.EyasConfigManager;
import app.rx.DefaultErrorSubscriber;
import app.util3.ActivityTracker;
import app.util3.AppContext;

public class EvnelorJob implements AppStartable {
	/**
	 * Holds the instance created in setupEvneLor; it stays null until start has run.
	 */
	public LstEvneLor evneLor;
	
	@Override
	public void start(Application application) {
		setupEvneLor(application);
		
		TimeStampManager.getInstance(AppContext.getApplication()).requestTimestamp().subscribe(new DefaultErrorSubscriber());
	}
	
	private void setupEvneLor(Application application) {
		evneLor = new LstEvneLor(new LstFaceAdapter(), AppContext.getChannel());
		evneLor.setup(AppContext.getApplication());
		
		// 监听前后台切换
		addForegroundListener();
	}
	
	private void addForegroundListener() {
		ActivityTracker.getInstance().addListener(new ActivityTracker.ForegroundListener() {
    		@Override
    		public void onForeground() {
    		}
    		
			@Override
			public void onBackground() {
				// 切到后台时，更新参数
	    		EyasConfigManager.getInstance().refreshEvneLorConfig();
			}
    		
    	});
	}
}
