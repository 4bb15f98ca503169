/*
 * Shows a survey invitation as a floating layer over an activity and closes it on accept, on
 * cancel or when its display time runs out. A request goes in this order: onNewQuestion looks up
 * the question, tryRequestQuestion or tryNpsRequestQuestion runs the checks and saves the shared
 * state, and showInvitation inflates the layer on the UI thread and starts the timer. The timer
 * state lives in the main-looper handler and the shown-time fields. Background and foreground
 * callbacks pause and resume that timer. Each outcome is reported to the callback as a numeric
 * code.
 */
package com.alipay.mobile.rapidsurvey.question;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.mobile.columbus.ColumbusService;
import com.alipay.mobile.columbus.common.CommonResolver;
import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.columbus.common.ProcessResolver;
import com.alipay.mobile.columbus.core.R;
import com.alipay.mobile.rapidsurvey.RapidSurveyCallback;
import com.alipay.mobile.rapidsurvey.RapidSurveyHelper;
import com.alipay.mobile.rapidsurvey.RapidSurveyResult;
import com.alipay.mobile.rapidsurvey.SurveyUtil;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorEvent;
import com.alipay.mobile.rapidsurvey.ui.FloatLayerInflator;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * mQuestionInfo, mActivityRef, mCallback and mParams are set together in the try methods before
 * the layer is shown, because the handler and the timer read them later.
 */
public class CommonInviter extends FgBgTask {

	public static final String TAG = "[Questionnaire]CommonInviter";

	public Context mContext;
	public Questionnaire mQuestionaire;
	public Question mQuestionInfo;
	public WeakReference<Activity> mActivityRef;
	public RapidSurveyCallback mCallback;
	public View mFloatView;
	public Map<String, String> mParams;
	public String mStartText;

	/**
	 * Whole seconds left in the white_layer countdown, set from displayTime / 1000; for example,
	 * 5500 ms gives 5.
	 */
	public int mRemainSeconds = 0;

	/**
	 * mFloatLayerShowTime adds up how long the layer has been shown across background periods, and
	 * mFloatLayerTimestamp is the elapsedRealtime at which the current showing period started.
	 */
	public long mFloatLayerShowTime;
	public long mFloatLayerTimestamp;

	/**
	 * Handles two message ids on the main looper: 15000 is the one-shot auto-close posted after
	 * the display time, and 15 is the once-a-second countdown tick.
	 */
	public Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 15000) {
				cancelShowTimer();
				// If the activity is gone or finishing, the timer is still cancelled but nothing
				// is removed and no callback is sent.
				Activity activity = mActivityRef == null ? null : mActivityRef.get();
				if (activity != null && !activity.isFinishing()) {
					removeFloatViewFromActivity(activity);
				}
			} else if (msg.what == 15) {
				Activity activity = mActivityRef == null ? null : mActivityRef.get();
				if (activity != null && !activity.isFinishing()) {
					// The value is decremented before it is drawn, so a start of 5 shows 5, then
					// 4, 3, 2 and 1 on later ticks, and the layer closes on the tick that reaches
					// 0.
					mRemainSeconds--;
					setCountdownText(activity);
				} else {
					// Once the activity is gone, the countdown stops and the view reference is
					// dropped so that no later tick can touch it.
					cancelShowTimer();
					mFloatView = null;
				}
			}
		}
	};

	public CommonInviter() {
		mContext = ColumbusService.getInstance().getApplicationContext();
		mQuestionaire = Questionnaire.getInstance();
	}

	/**
	 * An auto-close reports code 105, the same code as a user cancel. Any failure is only logged,
	 * because this runs inside the handler.
	 */
	private void removeFloatViewFromActivity(Activity activity) {
		try {
			LogUtil.info(TAG, "超时时间已到，移除调查问卷浮层");
			FloatLayerInflator.removeSurvey(activity);
			LogUtil.logBehavor("UC-QTN-180101-04", "inviteautoclose", mQuestionInfo.questionId);
			callback(mCallback, mQuestionInfo.questionId, 105);
		} catch (Exception e) {
			LogUtil.warn(TAG, e);
		}
	}

	/**
	 * Each call with time left posts the next tick, so the countdown keeps itself going until the
	 * remaining seconds reach 0 or cancelShowTimer removes message 15.
	 */
	private void setCountdownText(Activity activity) {
		if (mFloatView != null) {
			LogUtil.info(TAG, "实验倒计时剩余时间:" + mRemainSeconds);
			if (mRemainSeconds > 0) {
				View view = mFloatView;
				TextView vTextView = (TextView)view.findViewById(R.id.tv_start);
				// mStartText is the button label captured when the view was built, so the suffix
				// always goes onto the original text instead of piling up.
				vTextView.setText(mStartText + "（" + mRemainSeconds + "s）");
				mHandler.sendEmptyMessageDelayed(15, 1000);
			} else {
				cancelShowTimer();
				removeFloatViewFromActivity(activity);
			}
		}
	}

	/**
	 * A null callback is skipped silently. Otherwise a fresh result carrying the question id and
	 * the code is delivered at once on the calling thread.
	 */
	public void callback(RapidSurveyCallback callback, String questionId, int code) {
		if (callback != null) {
			LogUtil.info(TAG, "回调快速问卷调查结果:" + code);
			RapidSurveyResult result = new RapidSurveyResult(questionId);
			result.code = code;
			callback.onResult(result);
		}
	}

	/**
	 * Both checks must pass. checkBlackList runs first, and because of the short-circuit,
	 * available() is not called when it fails.
	 */
	public boolean canShowInvitation(Question questionInfo, Activity activity) {
		return questionInfo.checkBlackList(activity)
				&& questionInfo.available();
	}

	/**
	 * Removes both pending message kinds and then stops the base task, so neither the auto-close
	 * nor the next countdown tick can fire afterwards.
	 */
	public void cancelShowTimer() {
		LogUtil.info(TAG, "停止浮层显示倒计时");
		mHandler.removeMessages(15000);
		mHandler.removeMessages(15);
		super.stop();
	}

	/**
	 * Builds the view in the same way as getViewCreater, except that appName is passed to
	 * setViewTitle instead of null.
	 */
	public FloatLayerInflator.ViewCreater getNpsViewCreater(
			final Activity activity,
			final Question questionInfo,
			final String appName,
			final RapidSurveyCallback callback) {
		return new FloatLayerInflator.ViewCreater() {
			@Override
			public View createView() {
				View view = InviteStyleResolver.createViewByStyle(questionInfo.inviteStyle);
				InviteStyleResolver.setViewTitle(questionInfo, appName, view);

				if(!TextUtils.isEmpty(questionInfo.mainBtnText)){
					((TextView) view.findViewById(R.id.tv_start)).setText(questionInfo.mainBtnText);
				}

				// The empty listener makes the layer clickable, so taps on it are consumed and do
				// not reach the views below.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {}
				});

				((ImageView) view.findViewById(R.id.iv_cancel)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onUserCancel(activity, questionInfo, callback);
					}
				});
                TextView btn = (TextView)view.findViewById(R.id.tv_start);
                InviteStyleResolver.setActionButton(questionInfo, btn);
                // The label is read only after mainBtnText and setActionButton have both been
                // applied, so the countdown suffix is appended to the final label.
                mStartText = btn.getText().toString();
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onUserAccept(activity, questionInfo, callback);
					}
				});

				InviteStyleResolver.uiConfig(questionInfo.inviteStyle, view);

				return view;
			}

			@Override
			public FrameLayout.LayoutParams getLayoutParams(Activity activity) {
				return InviteStyleResolver.getLayoutParams(
						activity, questionInfo.inviteStyle, questionInfo.tipPosition);
			}
		};
	}

	public FloatLayerInflator.ViewCreater getViewCreater(
			final Activity activity,
			final Question questionInfo,
			final RapidSurveyCallback callback) {
		return new FloatLayerInflator.ViewCreater() {
			@Override
			public View createView() {
				View view = InviteStyleResolver.createViewByStyle(questionInfo.inviteStyle);
				InviteStyleResolver.setViewTitle(questionInfo, null, view);

				if(!TextUtils.isEmpty(questionInfo.mainBtnText)){
					((TextView) view.findViewById(R.id.tv_start)).setText(questionInfo.mainBtnText);
				}

				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {}
				});

				((ImageView) view.findViewById(R.id.iv_cancel)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onUserCancel(activity, questionInfo, callback);
					}
				});
                TextView btn = (TextView)view.findViewById(R.id.tv_start);
                InviteStyleResolver.setActionButton(questionInfo, btn);
                mStartText = btn.getText().toString();
                btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onUserAccept(activity, questionInfo, callback);
					}
				});

				InviteStyleResolver.uiConfig(questionInfo.inviteStyle, view);

				return view;
			}

			@Override
			public FrameLayout.LayoutParams getLayoutParams(Activity activity) {
				return InviteStyleResolver.getLayoutParams(
						activity, questionInfo.inviteStyle, questionInfo.tipPosition);
			}
		};
	}

	@Override
	public void onBackground() {
		LogUtil.info(TAG, "压后台广播，停止浮层显示倒计时");
		mHandler.removeMessages(15000);
		mHandler.removeMessages(15);
		// Adds the time shown since the last start, so it can be subtracted when the app returns
		// to the foreground.
		mFloatLayerShowTime += SystemClock.elapsedRealtime() - mFloatLayerTimestamp;
		LogUtil.info(TAG, "浮窗已经展示时间：" + mFloatLayerShowTime);
	}

	@Override
	public boolean onEvent(BehaviorEvent event) {
		if ("android.app.Activity.onDestroy()".equals(event.action)) {
			LogUtil.info(TAG, "收到 activity.onDestory 事件:" + event);
			// Only the activity that holds the layer stops the timer. The event is reported as
			// unhandled (false) either way.
			if (mActivityRef.get() == event.activity) {
				LogUtil.info(TAG, "邀约条页面销毁，停止计时");
				this.cancelShowTimer();
			}
			return false;
		} else {
			return super.onEvent(event);
		}
	}

	@Override
	public void onForeground() {
		// Posted to the main-looper handler so the restart runs on the same thread as the timer
		// messages. For example, a displayTime of 8000 with 3000 already shown restarts the timer
		// with 5000; at 0 or less, the task stops instead.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				final long time = mQuestionInfo.displayTime - mFloatLayerShowTime;
				LogUtil.info(TAG, "回前台广播，浮窗剩余展示时间：" + time);
				if (time > 0) {
					startShowTimer(time);
				} else {
					stop();
				}
			}
		});
	}

	public void onNewQuestion(String questionId, Activity activity, RapidSurveyCallback callback) {
		this.onNewQuestion(questionId, activity, null, callback);
	}

	/**
	 * The timer is cancelled first so that an auto-close cannot fire during the hand-off. The
	 * survey is then opened with mParams appended to its url, the callback is handed to
	 * RapidSurveyHelper, the layer is removed, and code 102 is reported.
	 */
	public void onUserAccept(Activity activity, Question questionInfo, RapidSurveyCallback callback) {
		LogUtil.info(TAG, "用户选择打开问卷");
		cancelShowTimer();
		RapidSurveyHelper.startQuestionActivity(activity,
												questionInfo,
												SurveyUtil.addExternalQuerys(questionInfo.url, mParams),
												getInvitationType(),
												ProcessResolver.getProcessName());
		RapidSurveyHelper.updateQuestionCallback(callback);
		FloatLayerInflator.removeSurvey(activity);
		questionInfo.onAnswer();
		callback(callback, questionInfo.questionId, 102);
		LogUtil.logBehavor("UC-QTN-180101-05", "qtnaccept", questionInfo.questionId);
	}

	/**
	 * The question's onClose is recorded before the layer is removed and code 105 is reported.
	 */
	public void onUserCancel(Activity activity, Question questionInfo, RapidSurveyCallback callback) {
		LogUtil.info(TAG, "上报问卷关闭");
		cancelShowTimer();
		questionInfo.onClose();
		FloatLayerInflator.removeSurvey(activity);
		LogUtil.logBehavor("UC-QTN-180101-03", "inviteclose", questionInfo.questionId);
		callback(callback, questionInfo.questionId, 105);
	}

	/**
	 * A null view from inflate means nothing was shown, and only code -5 is reported. On success,
	 * 101 is sent before the timer starts. The onDestroy filter is added before super.start(), so
	 * it is already in place when the task starts.
	 */
	public void showInvitation(Question questionInfo, Activity activity, RapidSurveyCallback callback) throws Exception {
		View view = FloatLayerInflator.inflate(activity, this.getViewCreater(activity, questionInfo, callback));
		if (view == null) {
			callback(callback, questionInfo.questionId, -5);
		} else {
			LogUtil.info(TAG, "上报问卷展示");
			callback(callback, questionInfo.questionId, 101);
			questionInfo.onImpresion();
			mFloatView = view;
			final long time = questionInfo.displayTime;
			mRemainSeconds = (int)(time / 1000);
			startShowTimer(time);
			// 增加 activity.onDestroy 事件过滤条件
			mEventFilter.addEvent("android.app.Activity.onDestroy()");
			super.start();
			LogUtil.logBehavor("UC-QTN-180101-02", "inviteshow", questionInfo.questionId);
		}
	}

	public void showNpsInvitation(Question questionInfo, String appName, Activity activity, RapidSurveyCallback callback) throws Exception {
		final View view = FloatLayerInflator.inflate(activity, this.getNpsViewCreater(activity, questionInfo, appName, callback));
		if (view == null) {
			callback(callback, questionInfo.questionId, -5);
		} else {
			LogUtil.info(TAG, "上报问卷展示");
			callback(callback, questionInfo.questionId, 101);
			questionInfo.onImpresion();
			mFloatView = view;
			final long time = questionInfo.displayTime;
			mRemainSeconds = (int)(time / 1000);
			startShowTimer(time);
			// 增加 activity.onDestroy 事件过滤条件
			mEventFilter.addEvent("android.app.Activity.onDestroy()");
			super.start();
			LogUtil.logBehavor("UC-QTN-180101-02", "inviteshow", questionInfo.questionId);
		}
	}

	/**
	 * The white_layer style ignores displayTime and draws its countdown from mRemainSeconds. Other
	 * styles post the single auto-close message, but only when isAutoDismiss() allows it. The
	 * timestamp is reset in every case, so the next onBackground measures from this point.
	 */
	public void startShowTimer(long displayTime) {
		if ("white_layer".equals(mQuestionInfo.inviteStyle)) {
			LogUtil.info(TAG, "white_layer样式，开始展示倒计时");
			this.setCountdownText(mActivityRef.get());//先获取一次。
		} else if(isAutoDismiss()){
			LogUtil.info(TAG, "浮层显示后开始计时");
			mHandler.sendEmptyMessageDelayed(15000, displayTime);
		}
		//统计浮窗展示时间
		mFloatLayerTimestamp = SystemClock.elapsedRealtime();
	}

	/**
	 * nps 邀约文案重定义
	 */
	public void tryNpsRequestQuestion(final Question questionInfo,
									  final String appName,
									  Activity activity,
									  Map<String, String> params,
									  final RapidSurveyCallback callback) {
		LogUtil.logBehavor("UC-QTN-180101-012", "qtnrequest", questionInfo.questionId);
		// With no activity given, the top activity is used. The checks below then fail in order:
		// activity -5, master switch -1, network -4, availability -3.
		if(activity == null){
			activity = CommonResolver.getTopActivity();
		}
		if (activity == null || activity.isFinishing()) {
			LogUtil.info(TAG, "当前activiy isFinishing：" + activity);
			callback(callback, questionInfo.questionId, -5);
			return;
		}
		if (!mQuestionaire.isOpen()) {
			LogUtil.info(TAG, "智能调研总开关关闭");
			callback(callback, questionInfo.questionId, -1);
			return;
		}
		if (!SurveyUtil.isNetworkConnected()) {
			LogUtil.info(TAG, "网络不可用");
			callback(callback, questionInfo.questionId, -4);
			return;
		}
		if (canShowInvitation(questionInfo, activity)) {
			LogUtil.info(TAG, "获取问卷信息成功:" + questionInfo.questionId + "," + questionInfo);
			mParams = params;
			mQuestionInfo = questionInfo;
			mCallback = callback;
			mActivityRef = new WeakReference<Activity>(activity);
			final Activity finalActivity = activity;
			// Showing must happen on the UI thread. Any Throwable there is reported as -5, because
			// the caller has already returned.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						showNpsInvitation(questionInfo, appName, finalActivity, callback);
					} catch (Throwable e) {
						LogUtil.warn(TAG, "创建调查问卷异常", e);
						callback(callback, questionInfo.questionId, -5);
					}
				}
			});
		} else {
			LogUtil.info(TAG, "获取问卷已不可用:" + questionInfo.questionId);
			callback(callback, questionInfo.questionId, -3);
		}
	}

	/**
	 * Runs the same checks and failure codes as tryNpsRequestQuestion, but shows the invitation
	 * without an app name.
	 */
	public void tryRequestQuestion(final Question questionInfo, Activity activity, Map<String, String> params, final RapidSurveyCallback callback) {
		LogUtil.logBehavor("UC-QTN-180101-012", "qtnrequest", questionInfo.questionId);
		if(activity == null){
			activity = CommonResolver.getTopActivity();
		}
		if (activity == null || activity.isFinishing()) {
			LogUtil.info(TAG, "当前activiy isFinishing：" + activity);
			callback(callback, questionInfo.questionId, -5);
			return;
		}
		if (!mQuestionaire.isOpen()) {
			LogUtil.info(TAG, "智能调研总开关关闭");
			callback(callback, questionInfo.questionId, -1);
			return;
		}
		if (!SurveyUtil.isNetworkConnected()) {
			LogUtil.info(TAG, "网络不可用");
			callback(callback, questionInfo.questionId, -4);
			return;
		}

		if (canShowInvitation(questionInfo, activity)) {
			LogUtil.info(TAG, "获取问卷信息成功:" + questionInfo.questionId + "," + questionInfo);
			// 保存查询参数。
			mParams = params;
			mQuestionInfo = questionInfo;
			mCallback = callback;
			mActivityRef = new WeakReference<Activity>(activity);
			final Activity finalActivity = activity;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						showInvitation(questionInfo, finalActivity, callback);
					} catch (Throwable e) {
						LogUtil.warn(TAG, "创建调查问卷异常", e);
						callback(callback, questionInfo.questionId, -5);
					}
				}
			});
		} else {
			LogUtil.info(TAG, "获取问卷已不可用:" + questionInfo.questionId);
			callback(callback, questionInfo.questionId, -3);
		}
	}

	public void onNewQuestion(String questionId, Activity activity, Map<String, String> params, RapidSurveyCallback callback) {
		LogUtil.logBehavor("UC-QTN-180101-00", "qtnrequest", questionId);
		// An empty id and an unknown id while the master switch is on both report -2. An unknown
		// id while the switch is off reports -1.
		if (TextUtils.isEmpty(questionId)) {
			callback(callback, questionId, -2);
			return;
		}

		if (mQuestionaire.containsKey(questionId)) {
			LogUtil.logBehavor("UC-QTN-180101-01", "qtnrequest", questionId);
		}
		Question questionInfo = mQuestionaire.getQuestion(questionId);
		if (questionInfo == null) {
			LogUtil.info(TAG, "获取问卷信息失败:" + questionId);
			callback(callback,
					questionId,
					mQuestionaire.isOpen() ? -2
										   : -1);
			return;
		}

		tryRequestQuestion(questionInfo, activity, params, callback);
	}

	/**
	 * The type passed to startQuestionActivity when the user accepts.
	 */
	public int getInvitationType() {
		return 0;
	}

	/**
	 * Only checked for styles other than white_layer; returning false leaves those layers open
	 * until the user acts.
	 */
	public boolean isAutoDismiss() {
		return true;
	}
}
