/*
 * Describes one observed behavior as a plain mutable record: an action string, a value string, and
 * optionally the activity involved and an extra object. The constants are action strings that the
 * tasks below compare against event.action with equals. Each obtain overload builds a new instance
 * rather than reusing one.
 */
package com.alipay.mobile.rapidsurvey.behavior;

import android.app.Activity;

public class BehaviorEvent {
	public String action;
	public String value;
	public Activity activity;
	public Object extObject;

	public static final String ACTIVITY_ONCREATE = "android.app.Activity.onCreate(Bundle savedInstanceState)";
	public static final String ACTIVITY_ONSTART = "android.app.Activity.onStart()";
	public static final String ACTIVITY_ONRESUME = "android.app.Activity.onResume()";
	public static final String ACTIVITY_ONPAUSE = "android.app.Activity.onPause()";
	public static final String ACTIVITY_ONSTOP = "android.app.Activity.onStop()";
	public static final String ACTIVITY_ONDESTROY = "android.app.Activity.onDestroy()";
	public static final String ACTIVITY_ONBACKPRESSED = "android.app.Activity.onBackPressed()";
	public static final String ACTIVITY_FINISH = "android.app.Activity.finish()";
	public static final String ACTIVITY_USERLEAVEHINT = "com.alipay.mobile.framework.USERLEAVEHINT";
	public static final String ACTIVITY_DISPATCHTOUCHEVENT = "android.app.Activity.dispatchTouchEvent(MotionEvent)";
	public static final String BROUGHT_TO_FOREGROUND = "com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND";
	public static final String NEBULA_OPEN_TINY_APP = "com.alipay.mobile.nebula.openTinyApp";
	public static final String NEBULA_OPEN_URL = "com.alipay.mobile.nebula.openUrl";
	public static final String NEBULA_DO_LOAD_URL = "com.alipay.mobile.nebula.h5PageDoLoadUrl";
	public static final String NEBULA_H5_SESSION_EXIT = "com.alipay.mobile.nebula.h5SessionExit";
	public static final String NEBULA_H5_PAGE_RESUME = "com.alipay.mobile.nebula.h5PageResume";
	public static final String NEBULA_H5_PAGE_BACK = "com.alipay.mobile.nebula.h5PageBack";
	public static final String CASHIER_ENTER = "KEnterMiniPayViewNotification";
	public static final String CASHIER_EXIT = "KExitMiniPayViewNotification";
	public static final String CASHIER_RESULT = "KEnterResultPageNotification";
	public static final String LAUNCHER_TAB_CHANGED = "com.alipay.mobile.LAUNCHER_TAB_CHANGED";
	public static final String LAUNCHER_TAB_RESUME = "com.alipay.mobile.LAUNCHER_TAB_RESUME";
	public static final String LAUNCHER_TAB_PAUSE = "com.alipay.mobile.LAUNCHER_TAB_PAUSE";

	/**
	 * Action for behaviors identified by an spm value; BehaviorAndTinyAppCloseTask registers it
	 * for its default close click.
	 */
	public static final String BEHAVIOR_SPM = "behavior.spm";
	public static final String AUTOCLICK = "behavior.autoclick";
	/**
	 * Equals the common leading part of every NEBULA_ action above.
	 */
	public static final String NEBULA_EVENT_MASK = "com.alipay.mobile.nebula.";
	
	/**
	 * Leaves activity and extObject null; value is stored as given, null included.
	 */
	public static BehaviorEvent obtain(String action, String value) {
        BehaviorEvent event = new BehaviorEvent();
		event.action = action;
		event.value = value;
		return event;
	}

	public static BehaviorEvent obtain(String action, String value, Object extMessage) {
		BehaviorEvent event = new BehaviorEvent();
		event.action = action;
		event.value = value;
		event.extObject = extMessage;
		return event;
	}

	/**
	 * Sets value to the activity's fully qualified class name, e.g. an activity of class
	 * com.example.MainActivity gives value com.example.MainActivity; act must not be null, since
	 * getClass is called on it.
	 */
	public static BehaviorEvent obtain(String action, Activity act) {
		BehaviorEvent event = new BehaviorEvent();
		event.action = action;
		event.activity = act;
		event.value = act.getClass().getName();
		return event;
	}
	
	/**
	 * Prints only action and value, so the activity and extra object never appear in log output.
	 */
	@Override
	public String toString() {
		return "[action: " + action + ", value: " + value + "]";
	}

}
