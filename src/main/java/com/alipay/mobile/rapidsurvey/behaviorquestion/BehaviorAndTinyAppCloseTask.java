/*
 * Invites to a survey when a target tiny app closes, either through its H5 session exiting or
 * through the target activity being destroyed. The constructor appends a default close click to
 * the expected behaviors, so a full match needs that click; onMatchSuccess invites at once, while
 * onClose invites on a nonzero match flag or when that click is the only step left. In a lite
 * process the invite is requested from the main process, otherwise it runs after delayTime on the
 * work thread.
 */
package com.alipay.mobile.rapidsurvey.behaviorquestion;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.mobile.columbus.ColumbusWorkThread;
import com.alipay.mobile.columbus.common.H5EventWrapper;
import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.columbus.common.ProcessResolver;
import com.alipay.mobile.rapidsurvey.behavior.Behavior;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorEvent;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorType;
import com.alipay.mobile.rapidsurvey.liteproc.LiteProcessResolver;

import java.util.ArrayList;

/**
 * 触发条件：小程序行为+小程序关闭
 */
public class BehaviorAndTinyAppCloseTask extends BehaviorMatchTask {

	public static final String TAG = "[Questionnaire]BehaviorAndTinyAppCloseTask";
	public Behavior mDefaultCloseBehavior;
	public String mTinyAppId = "";

	public BehaviorAndTinyAppCloseTask(BehaviorQuestion question, Activity activity) {
		super(question, activity);
		mEventFilter.addEvent(BehaviorEvent.NEBULA_H5_SESSION_EXIT);
		addDefaultCloseEvent();
	}

	private void addDefaultCloseEvent() {

		LogUtil.info(TAG, "添加右上角关闭按钮行为监控");

		mDefaultCloseBehavior = new Behavior();
		mDefaultCloseBehavior.behaviorType = BehaviorType.click;
		mDefaultCloseBehavior.action = BehaviorEvent.BEHAVIOR_SPM;
		mDefaultCloseBehavior.value = "a192.b5743.c20485.d37320";
		// Creates the list when no expected behaviors were set, so the close click alone then
		// forms a one-step path.
		if (mExpectedBehaviors == null) {
			mExpectedBehaviors = new ArrayList<Behavior>();
		}
		mExpectedBehaviors.add(mDefaultCloseBehavior);

		mEventFilter.addEvent(mDefaultCloseBehavior.action);
	}

	private void onClose() {
		// 小程序行为通过点击右上角关闭事件隐式匹配
		stop();
		if (getMatchFlag() == 0) {
			// With three expected behaviors ending in the close click, an index of 2 passes both
			// checks and invites; an index of 0 or 1 does not.
			if (mCurrentNeedToMatchIndex == mExpectedBehaviors.size() -1 && mExpectedBehaviors.get(mCurrentNeedToMatchIndex) == mDefaultCloseBehavior) {
				LogUtil.info(TAG, "最后只剩关闭按钮的行为还未匹配");
				performInvite();
			}
		} else {
			performInvite();
		}
	}

	private void performInvite() {
		if (ProcessResolver.isLiteProcess()) {
			LogUtil.info(TAG, "子进程小程序关闭，通知主进程显示问卷");
			LiteProcessResolver.request(mQuestionInfo.questionId, 1);
		} else {
			ColumbusWorkThread.getHandler()
					.postDelayed(new Runnable() {
						@Override
						public void run() {
							// Passes a null activity and a null callback to onInvite, after
							// delayTime milliseconds.
							mBehaviorQuestion.onInvite(null, null);
						}
					}, mBehaviorQuestion.delayTime);
		}
	}

	@Override
	public boolean onEvent(BehaviorEvent event) {
		if (BehaviorEvent.NEBULA_H5_SESSION_EXIT.equals(event.action)) {
			LogUtil.info(TAG, "收到 H5_SESSION_EXIT 事件:" + event);
			if (event.extObject instanceof H5EventWrapper) {
				H5EventWrapper wrapper = (H5EventWrapper) event.extObject;
				String tinyAppId = wrapper.getTinyAppId();
				LogUtil.info(TAG, "当前关闭的小程序：" + tinyAppId + "，目标小程序：" + mTinyAppId);
				// mTinyAppId starts empty, so no session exit triggers onClose until setTinyAppId
				// gives a non-empty id.
				if (!TextUtils.isEmpty(tinyAppId) && tinyAppId.equals(mTinyAppId)) {
					onClose();
				}
			}
			return false;
		} else if (BehaviorEvent.ACTIVITY_ONDESTROY.equals(event.action)) {
			LogUtil.info(TAG, "收到 activity destroy 事件:" + event);
			// A destroy of any other activity falls through to the base handling.
			if (mTargetActivityRef.get() == event.activity) {
				onClose();
				return false;
			}
		}
		return super.onEvent(event);
	}

	@Override
	public void onMatchSuccess() {
		stop();
		performInvite();
	}

	public void setTinyAppId(String appId) {
		mTinyAppId = appId;
		LogUtil.info(TAG, "当前小程序appId：" + appId);
	}
}
