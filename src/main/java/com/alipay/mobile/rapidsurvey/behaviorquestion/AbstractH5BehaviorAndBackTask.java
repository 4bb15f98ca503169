/*
 * Base for tasks that fire when the user goes back from a target H5 page; subclasses decide what
 * performBack does.
 */
package com.alipay.mobile.rapidsurvey.behaviorquestion;

import android.app.Activity;

import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorEvent;

/**
 * 触发条件：行为后返回（H5）
 */
public abstract class AbstractH5BehaviorAndBackTask extends BehaviorMatchTask {
	public static final String TAG = "[Questionnaire]H5BehaviorAndBackTask";

	public AbstractH5BehaviorAndBackTask(BehaviorQuestion question, Activity activity) {
		super(question, activity);
		mEventFilter.addEvent(BehaviorEvent.NEBULA_H5_PAGE_BACK);
	}

	@Override
	public boolean onEvent(BehaviorEvent event) {
		if (BehaviorEvent.NEBULA_H5_PAGE_BACK.equals(event.action)) {
			LogUtil.info(TAG, "收到h5后退事件:" + event);
			// A back from any other page returns false; a back from the target page stops the
			// task, and only a nonzero match flag then reaches performBack.
			if (isTargetPage(event)) {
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
