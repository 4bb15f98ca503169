/*
 * Invites the user to a survey after they stay on the target activity long enough. A timer starts
 * at construction and again each time the target activity starts, and is cancelled when it stops,
 * so only unbroken visible time counts. When it fires, on the Timer's own thread, it stops the
 * task, marks the stay as reached so no new timer is scheduled, and invites if the match flag is
 * nonzero. The volatile flags are shared between that thread and the event thread.
 */
package com.alipay.mobile.rapidsurvey.behaviorquestion;

import android.app.Activity;

import com.alipay.mobile.columbus.ColumbusService;
import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.columbus.filter.InviteFilter;
import com.alipay.mobile.rapidsurvey.RapidSurveyCallback;
import com.alipay.mobile.rapidsurvey.RapidSurveyResult;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorEvent;
import com.alipay.mobile.rapidsurvey.question.Questionnaire;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 触发条件：停留行为触发
 */
public class BehaviorAndStayTask extends BehaviorMatchTask {
	public static final String TAG = "[Questionnaire]BehaviorAndStayTask";
	public volatile boolean mIsQuestionShown = false; // 问卷是否弹出过
	public volatile boolean mIsOperationTrigger = false; // 停留计时是否已到达
	public Timer mNoopTimer;

	public BehaviorAndStayTask(BehaviorQuestion question, Activity activity) {
		super(question, activity);
		mEventFilter.addEvent(BehaviorEvent.ACTIVITY_ONSTART);
		mEventFilter.addEvent(BehaviorEvent.ACTIVITY_ONSTOP);
		startOperationTimer();
	}

	@Override
	public boolean onEvent(BehaviorEvent event) {
		if (BehaviorEvent.ACTIVITY_ONSTART.equals(event.action)) {
			LogUtil.info(TAG, "收到 activity.onStart 事件:" + event);
			recordBehavior(event); // 触发activity.OnStart事件后才记录页面入栈
			if (mTargetActivityRef.get() == event.activity) { // 目标页面
				startOperationTimer();
			}
			return false;
		} else if (BehaviorEvent.ACTIVITY_ONSTOP.equals(event.action)) {
			LogUtil.info(TAG, "收到 activity.onStop 事件:" + event);
			if (mTargetActivityRef.get() == event.activity) { // 目标页面
				stopOperationTimer();
			}
			return false;
		} else {
			return super.onEvent(event);
		}
	}

	public void onOperationTimeout() {
		LogUtil.info(TAG, "无操作时间达到，请求问卷");

		final Activity activity = mTargetActivityRef.get();
		// Skips the invite when a survey was already shown or the activity is gone or finishing;
		// an invite filter that returns false also cancels it.
		if (!mIsQuestionShown && activity != null && !activity.isFinishing()) {
			InviteFilter filter = ColumbusService.getInstance().getInviteFilter();
			if (filter != null && !filter.filter(activity, mQuestionInfo.questionId, mQuestionInfo.inviteStyle)) {
				return;
			}
			mBehaviorQuestion.onInvite(activity, new RapidSurveyCallback() {
				@Override
				public void onResult(RapidSurveyResult rapidSurveyResult) {
					LogUtil.info(TAG, "自动触点问卷[" + mBehaviorQuestion.questionId + "]展示结果：" + rapidSurveyResult.code);
					// Only result code 101 sets mIsQuestionShown; any other code leaves it false.
					if (rapidSurveyResult.code == 101) {
						mIsQuestionShown = true;
					}
				}
			});
		}
	}

	/**
	 * 开始操作时间计时
	 */
	public void startOperationTimer() { // 若mIsOperationTrigger=true则不再计时
		// Cancelling first keeps at most one pending timer per task, even when onStart arrives
		// twice.
		stopOperationTimer();
		if (mIsOperationTrigger) {
			return;
		}
		LogUtil.info(TAG, "开始停留计时计时");
		mNoopTimer = new Timer("Questionnaire.BehaviorAndStay");
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				LogUtil.info(TAG, "停留时间达到");
				// stop cancels this same Timer from inside its task; java.util.Timer lets the
				// running task finish, so the lines after it still run.
				stop();
				mIsOperationTrigger = true;
				if (getMatchFlag() != 0) {
					onOperationTimeout();
				}
			}
		};
		long stayHome = mBehaviorQuestion.stayHome;
		// A stayHome of 0 falls back to the global stayHomeDuration; e.g. 5000 waits 5000 ms,
		// while 0 waits stayHomeDuration ms.
		mNoopTimer.schedule(task, stayHome == 0 ? Questionnaire.getInstance().stayHomeDuration : stayHome);
	}

	@Override
	public void stop() {
		super.stop();
		stopOperationTimer();
	}

	public void stopOperationTimer() {
		if (mNoopTimer != null) {
			LogUtil.info(TAG, "停止停留计时计时");
			mNoopTimer.cancel();
			mNoopTimer = null;
		}
	}
}
