/*
 * Base for tasks that fire when the target native activity goes back or finishes; subclasses
 * decide what performBack does.
 */
package com.alipay.mobile.rapidsurvey.behaviorquestion;

import android.app.Activity;

import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorEvent;

/**
 * 触发条件：行为后返回
 */
public abstract class AbstractNativeBehaviorAndBackTask extends BehaviorMatchTask {
	public static final String TAG = "[Questionnaire]NativeBehaviorAndBackTask";

	public AbstractNativeBehaviorAndBackTask(BehaviorQuestion question, Activity activity) {
		super(question, activity);
		// 弹窗切面触发
		if ("finish".equals(mQuestionInfo.interceptPoint)) {
			LogUtil.info(TAG, "注册finish切面");
			mEventFilter.addEvent(BehaviorEvent.ACTIVITY_FINISH);
		} else {
			LogUtil.info(TAG, "注册onBackPress切面");
			mEventFilter.addEvent(BehaviorEvent.ACTIVITY_ONBACKPRESSED);
		}
	}

	@Override
	public boolean onEvent(BehaviorEvent event) {
		if (BehaviorEvent.ACTIVITY_ONBACKPRESSED.equals(event.action) || BehaviorEvent.ACTIVITY_FINISH.equals(event.action)) {
			LogUtil.info(TAG, "收到 activity 后退事件:" + event);
			// Compares by reference with the held target, so events from other activities, even
			// other instances of the same class, are ignored.
			if (mTargetActivityRef.get() == event.activity) {
				stop();
				if (getMatchFlag() != 0) {
					return performBack(event);
				}
			}
			return false;
		} else {
			return super.onEvent(event);
		}
	}

	public abstract boolean performBack(BehaviorEvent event);
}
