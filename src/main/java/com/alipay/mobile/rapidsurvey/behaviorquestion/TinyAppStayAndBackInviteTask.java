/*
 * Invites a questionnaire when the user closes a target tiny app after staying in it long enough.
 * Starting the task starts a CountdownTask that times the stay, gated by onForeground on the
 * target activity being on top, and sets mStayed on timeout. Three events each call onClose: a
 * session exit with the matching app id, destruction of the target activity, or a tap on the
 * keep-alive close button. onClose stops the task and requests the questionnaire only if mStayed
 * is set. In a lite process the request goes to the main process; otherwise it is posted after
 * delayTime.
 */
package com.alipay.mobile.rapidsurvey.behaviorquestion;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.mobile.columbus.ColumbusWorkThread;
import com.alipay.mobile.columbus.common.CommonResolver;
import com.alipay.mobile.columbus.common.H5EventWrapper;
import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.columbus.common.ProcessResolver;
import com.alipay.mobile.rapidsurvey.autoquestion.AbstractPageTask;
import com.alipay.mobile.rapidsurvey.behavior.Behavior;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorEvent;
import com.alipay.mobile.rapidsurvey.liteproc.LiteProcessResolver;
import com.alipay.mobile.rapidsurvey.question.CountdownTask;

/**
 * 小程序停留满一定时间后关闭小程序进行问卷邀请任务
 *
 */
public class TinyAppStayAndBackInviteTask extends AbstractPageTask {
    public static final String TAG = "[Questionnaire]" + TinyAppStayAndBackInviteTask.class.getSimpleName();

    public BehaviorQuestion mBehaviorQuestion;
    public CountdownTask mCountdownTask;
    /**
     * Must be set through setTinyAppId before a session exit can match. The empty default never
     * matches, because empty ids are rejected.
     */
    public String mTinyAppId = ""; // 小程序id
    public String mTinyAppName = ""; // 小程序名称
    public Behavior mDefaultCloseBehavior;
    /**
     * Guards stop so that super.stop() and the countdown stop run at most once across repeated
     * close events.
     */
    public boolean mStopped = false;
    public boolean mStayed = false; // 在小程序内停留过，停留时长到了
    /**
     * Default of 5 * 1000 = 5000 ms, replaced by the question's npsStayTime in the constructor.
     */
    public long npsStatyTime = 5 * 1000; // 目标停留时长，5s,默认停留时长
    /**
     * Compared with the value of behavior.spm events to detect a tap on the close button.
     */
    public static final String closeSPM = "a192.b5743.c20485.d37320"; // 保活悬浮球关闭按钮

    public TinyAppStayAndBackInviteTask(BehaviorQuestion behaviorQuestion, Activity activity) {
        super(behaviorQuestion, activity);
        mBehaviorQuestion = behaviorQuestion;

        mEventFilter.addEvent("com.alipay.mobile.nebula.h5SessionExit");

        // 创建停留倒计时任务
        mCountdownTask = new CountdownTask();
        // countdownCallback is a field initializer, so it is assigned before the constructor body
        // runs and is not null here.
        mCountdownTask.setCountdownCallback(countdownCallback);
        npsStatyTime = mBehaviorQuestion.npsStayTime;

        // 保活悬浮球点击关闭
        mEventFilter.addEvent("behavior.spm");
    }

    public CountdownTask.CountdownCallback countdownCallback = new CountdownTask.CountdownCallback() {
        @Override
        public long getDuration() {
            // Read from the field at call time, so the value set in the constructor is the one
            // applied.
            return npsStatyTime;
        }

        @Override
        public boolean onForeground() {
            if (isTargetPageInstance()) {
                LogUtil.info(TAG, "当前页面还是目标页面，开始停留计时");
                return true;
            }
            return false;
        }

        @Override
        public void onTimeout() {
            LogUtil.info(TAG, "小程序停留时间到，更新停留标志");
            // Only flags the stay; the invite waits until a close event reaches onClose.
            mStayed = true;
        }
    };

    private void performInvite() {
        if (ProcessResolver.isLiteProcess()) {
            // 子进程小程序关闭，通知主进程显示问卷
            LogUtil.info(TAG, "子进程小程序关闭，通知主进程显示问卷");
            // The main process receives the app id, name and question id, and no delay is applied
            // on this path.
            LiteProcessResolver.npsRequest(mTinyAppId, mTinyAppName, mQuestionInfo.questionId, 1);
        } else {
            ColumbusWorkThread.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBehaviorQuestion.npsInvitate(mTinyAppId, mTinyAppName, null, null);
                }
            }, mBehaviorQuestion.delayTime);
        }
    }

    private void onClose() {
        stop();
        if (mStayed) { // 停留满一定时长，邀请问卷
            LogUtil.info(TAG, "小程序停留时间flag为true，开始请求问卷");
            performInvite();
        }
    }

    @Override
    public boolean onEvent(BehaviorEvent event) {
        if ("com.alipay.mobile.nebula.h5SessionExit".equals(event.action)) {
            LogUtil.info(TAG, "收到 H5_SESSION_EXIT 事件:" + event);
            Object extObject = event.extObject;
            if (extObject instanceof H5EventWrapper) {
                String tinyAppId = ((H5EventWrapper) extObject).getTinyAppId();
                LogUtil.info(TAG, "当前关闭的小程序：" + tinyAppId + "，目标小程序：" + mTinyAppId);
                // A null or empty id, or another app's exit, is ignored, but the branch still
                // returns false.
                if (!TextUtils.isEmpty(tinyAppId) && tinyAppId.equals(mTinyAppId)) {
                    onClose();
                }
            }
            return false;

        } else if ("android.app.Activity.onDestroy()".equals(event.action)) {
            LogUtil.info(TAG, "收到 activity destroy 事件:" + event + "，当前关闭的小程序是：" + mTinyAppId);
            // Compares references, so only destruction of the exact target instance closes the
            // task; other activities fall through to the parent.
            if (mTargetActivityRef.get() == event.activity) {
                onClose();
                return false;
            }
        } else if ("behavior.spm".equals(event.action) && closeSPM.equals(event.value)) {
            LogUtil.info(TAG, "收到保活小程序关闭按钮点击事件");
            onClose();
            return false;
        }
        return super.onEvent(event);
    }

    public void setTinyAppId(String tinyAppId) {
        mTinyAppId = tinyAppId;
        LogUtil.info(TAG, "当前小程序appId：" + mTinyAppId);
    }

    public void setTinyAppName(String tinyAppName) {
        mTinyAppName = tinyAppName;
        LogUtil.info(TAG, "当前小程序appName：" + mTinyAppName);
    }

    public boolean isTargetPageInstance() { // 若当前页面为目标页面，返回true
        return mTargetActivityRef.get() == CommonResolver.getTopActivity();
    }

    @Override
    public void start() {
        super.start();
        mCountdownTask.start();
    }

    @Override
    public void stop() {
        if (mStopped) {
            return;
        }
        mStopped = true;
        super.stop();
        mCountdownTask.stop();
    }
}
