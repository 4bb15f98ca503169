/*
 * Watches the user after a survey's trigger page appears and launches the survey with one of three
 * reasons. "stayhome" fires when the user stays on that page for a set time. "backtohome" fires
 * when the user comes back after being away longer than a configured limit. "success" fires when
 * an end page is reached: an H5 URL, an activity class name or a cashier result broadcast.
 * Subclasses report leaving and returning through onHomeLeave and onHomeReturn, which flip
 * mIsHome; both countdown callbacks read that flag. When the invite reports code 101, the task
 * marks the survey shown and stops, which cancels both timers.
 */
package com.alipay.mobile.rapidsurvey.experience;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alipay.mobile.columbus.ColumbusService;
import com.alipay.mobile.columbus.common.CommonResolver;
import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.columbus.filter.InviteFilter;
import com.alipay.mobile.rapidsurvey.RapidSurveyCallback;
import com.alipay.mobile.rapidsurvey.RapidSurveyHelper;
import com.alipay.mobile.rapidsurvey.RapidSurveyResult;
import com.alipay.mobile.rapidsurvey.autoquestion.AbstractPageTask;
import com.alipay.mobile.rapidsurvey.autoquestion.PageQuestion;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorEvent;
import com.alipay.mobile.rapidsurvey.question.CountdownTask;
import com.alipay.mobile.rapidsurvey.question.Page;
import com.alipay.mobile.rapidsurvey.question.Questionnaire;

import java.util.HashSet;
import java.util.Set;

/**
 * @Description: 体验监测问卷触发处理抽象任务类
 */
public abstract class ExperienceTask extends AbstractPageTask {
    public static final String TAG = "[Questionnaire]ExperienceTask";
    /**
     * This is the same object as mQuestionInfo, cast, so the constructor throws ClassCastException
     * for any PageQuestion that is not an ExperienceQuestion.
     */
    public ExperienceQuestion mExpQuestionInfo;
    /** 是否已停止*/
    public volatile boolean mIsStopped = false;
    /** 是否首页*/
    public boolean mIsHome = true;
    /** 离开首页时间戳*/
    public long mHomeLeaveTimestamp;
    /** 问卷是否弹出*/
    public volatile boolean mIsQuestionShown = false;

    /** 触发监测的页面信息*/
    public Page mTriggerPage;

    /** 监测结果页面列表, h5*/
    public Set<Page> mEndUrlSet;
    /** 监测结果页面列表, native*/
    public Set<String> mEndViewSet;

    /** 停留首页定时器*/
    public CountdownTask mHomeStayCountdown;
    /** 再次回到首页定时器*/
    public CountdownTask mHomeReturnCountdown;

    /**
     * initEndPageSet reads mEndPages, so parseInfo must already have filled the question before a
     * task is built.
     */
    public ExperienceTask(PageQuestion rapidSurveyQuestionInfo, Activity targetActivity) {
        super(rapidSurveyQuestionInfo, targetActivity);
        mExpQuestionInfo = (ExperienceQuestion) rapidSurveyQuestionInfo;
        // Only the stay-home timer is created up front; the return timer is built on the first
        // return to home.
        mHomeStayCountdown = new CountdownTask();
        mHomeStayCountdown.setCountdownCallback(stayHomeCountdownCallback);
        // 初始化结果页列表
        initEndPageSet();
        // Activity创建
        mEventFilter.addEvent("android.app.Activity.onCreate(Bundle savedInstanceState)");
        // 打开新的Url或应用
        mEventFilter.addEvent("com.alipay.mobile.nebula.openUrl");
        mEventFilter.addEvent("com.alipay.mobile.nebula.openTinyApp");
        // 进入或结束收银台
        mEventFilter.addEvent("KEnterMiniPayViewNotification");
        mEventFilter.addEvent("KExitMiniPayViewNotification");
        // 进入结果页广播
        mEventFilter.addEvent("KEnterResultPageNotification");
    }

    private void initEndPageSet() {
        // H5 end pages are kept whole so their match rule can test URLs, while view end pages are
        // reduced to their name for exact lookup. Each set stays null when no page of its type
        // exists, and other types are dropped.
        if (mExpQuestionInfo.mEndPages != null && !mExpQuestionInfo.mEndPages.isEmpty()) {
            for (Page page : mExpQuestionInfo.mEndPages) {
                if ("h5".equals(page.type)) {
                    if (mEndUrlSet == null) {
                        mEndUrlSet = new HashSet<>();
                    }
                    mEndUrlSet.add(page);
                } else if ("view".equals(page.type)) {
                    if (mEndViewSet == null) {
                        mEndViewSet = new HashSet<>();
                    }
                    mEndViewSet.add(page.name);
                }
            }
        }
    }

    /**
     * 弹出问卷
     * @param targetActivity
     * @param triggerReason
     */
    public synchronized void launchQuestion(Activity targetActivity, String triggerReason) {
        // Returns without inviting when the survey was already shown, the task is stopped, or the
        // activity is missing or finishing.
        if (mIsQuestionShown || mIsStopped || targetActivity == null || targetActivity.isFinishing()) {
            return;
        }
        // 邀请过滤检查
        InviteFilter inviteFilter = ColumbusService.getInstance().getInviteFilter();
        // If a filter exists and returns false, the invite is cancelled; with no filter there is
        // no check.
        if (inviteFilter != null && !inviteFilter.filter(targetActivity, mQuestionInfo.questionId, mQuestionInfo.inviteStyle)) {
            return;
        }
        // The reason records which rule fired: "stayhome", "backtohome" or "success".
        mQuestionInfo.triggerReason = triggerReason;
        mQuestionInfo.onInvite(targetActivity, new RapidSurveyCallback() {
            @Override
            public void onResult(RapidSurveyResult result) {
                LogUtil.info(TAG, "问卷[" + mQuestionInfo.questionId + "]展示结果：" + result.code);
                // Only code 101 counts as shown. Any other result leaves the task running, so a
                // later trigger can try again.
                if (result.code == 101) {
                    mIsQuestionShown = true;
                    stop();
                }
            }
        });
    }

    public CountdownTask.CountdownCallback stayHomeCountdownCallback = new CountdownTask.CountdownCallback() {
        @Override
        public long getDuration() {
            // A stayHome of 0 falls back to the global value; for example, 0 with a global
            // stayHomeDuration of 5000 yields 5000.
            long stayHomeDuration = mExpQuestionInfo.stayHome;
            if (stayHomeDuration == 0) {
                stayHomeDuration = Questionnaire.getInstance().stayHomeDuration;
            }
            return stayHomeDuration;
        }

        @Override
        public boolean onForeground() {
            // True only while mIsHome holds, that is, while the user has not left the trigger page
            // since the last return.
            if (mIsHome) {
                LogUtil.info(TAG, "当前页面还是目标页面，且没有离开过，开始无操作计时");
                return true;
            }
            return false;
        }

        @Override
        public void onTimeout() {
            LogUtil.info(TAG, "无操作时间达到，请求问卷");
            // The activity reference may have been cleared; launchQuestion then receives null and
            // returns.
            launchQuestion(mTargetActivityRef.get(), "stayhome");
        }
    };

    public CountdownTask.CountdownCallback backToHomeCountdownCallback = new CountdownTask.CountdownCallback() {
        @Override
        public long getDuration() {
            // Unlike the stay-home duration, this one has no per-question override.
            return Questionnaire.getInstance().stayHomeAgainDuration;
        }

        @Override
        public boolean onForeground() {
            if (mIsHome) {
                LogUtil.info(TAG, "当前页面还是目标页面，开始返回首页计时");
                return true;
            }
            return false;
        }

        @Override
        public void onTimeout() {
            LogUtil.info(TAG, "返回首页倒计时间达到，请求问卷");
            launchQuestion(mTargetActivityRef.get(), "backtohome");
        }
    };

    public boolean matchEndUrl(String url) {
        // Each H5 end page applies its own match rule, so any one page accepting the URL is
        // enough. A null or empty URL, or having no H5 end pages, gives false.
        if (mEndUrlSet != null && !mEndUrlSet.isEmpty() && !TextUtils.isEmpty(url)) {
            for (Page page : mEndUrlSet) {
                if (page.match(url)) {
                    LogUtil.info(TAG, "匹配到key:" + page.name);
                    return true;
                }
            }
        }
        return false;
    }

    public boolean matchEndView(String viewName) {
        // This is an exact match against the names of "view" end pages: full activity class names,
        // or the broadcast name used below.
        return (mEndViewSet != null && !mEndViewSet.isEmpty() && mEndViewSet.contains(viewName));
    }

    @Override
    public boolean onEvent(BehaviorEvent event) {
        if ("android.app.Activity.onCreate(Bundle savedInstanceState)".equals(event.action)) {
            LogUtil.info(TAG, "收到 activity.onCreate 事件:" + event);
            // Activity创建
            if (mTargetActivityRef.get() != event.activity) {
                // 离开首页
                onHomeLeave();
                // 判断Activity是否结果页
                String className = event.activity.getClass().getName();
                if (matchEndView(className)) {
                    LogUtil.info(TAG, "监测到结果页，请求问卷");
                    launchQuestion(event.activity, "success");
                }
            }
        } else if ("com.alipay.mobile.nebula.openUrl".equals(event.action) || "com.alipay.mobile.nebula.openTinyApp".equals(event.action)) {
            LogUtil.info(TAG, "收到 url 加载完成事件:" + event);
            // 打开url或者小程序
            if (matchEndUrl(event.value)) {
                // The survey is shown over whichever activity is on top when the URL event
                // arrives.
                launchQuestion(CommonResolver.getTopActivity(), "success");
            }
        } else if ("KEnterMiniPayViewNotification".equals(event.action)) {
            // 收银台打开
            LogUtil.info(TAG, "收到收银台打开事件:" + event);
        } else if ("KExitMiniPayViewNotification".equals(event.action)) {
            // 收银台关闭
            LogUtil.info(TAG, "收到收银台关闭事件:" + event);
        } else if ("KEnterResultPageNotification".equals(event.action)) {
            // 收银台结果广播
            LogUtil.info(TAG, "收到收银台结果事件:" + event);
            // The broadcast counts as an end page only when a "view" end page is named exactly
            // "KEnterResultPageNotification".
            if (matchEndView("KEnterResultPageNotification")) {
                LogUtil.info(TAG, "指定接收到收银台结果广播的时候是目标结果页");
                launchQuestion(event.activity, "success");
            }
        } else {
            // Events not handled here go to the parent; handled ones return false.
            return super.onEvent(event);
        }
        return false;
    }

    public void setTriggerPage(Page triggerPage) {
        this.mTriggerPage = triggerPage;
    }

    public void onHomeLeave() {
        LogUtil.info(TAG, "检测到离开首页");
        // Only the first leave after home records the timestamp and stops the timers; repeat calls
        // return early.
        if (!mIsHome) {
            return;
        }
        mIsHome = false;
        // 记录离开首页时间
        mHomeLeaveTimestamp = SystemClock.elapsedRealtime();
        // stopHomeStayTimer also nulls the timer, so the stay-home rule can run at most once per
        // task, even after a return.
        stopHomeStayTimer();
        stopHomeReturnTimer();
    }

    public void onHomeReturn() {
        LogUtil.info(TAG, "再次回到首页");
        mIsHome = true;
        // For example, leaving at 10000 and returning at 70000 gives 60000 away. The return timer
        // starts only if that is strictly greater than back2HomeDuration; mIsHome is set either
        // way.
        long homeDuration = SystemClock.elapsedRealtime() - mHomeLeaveTimestamp;
        LogUtil.info(TAG, "离开首页时长：" + homeDuration);
        long backToHomeDurationMax = Questionnaire.getInstance().back2HomeDuration;
        if (homeDuration > backToHomeDurationMax) {
            startHomeReturnTimer();
        }
    }

    @Override
    public void start() {
        super.start();
        RapidSurveyHelper.updateApp2HomeShow("");
        // The stay-home countdown starts only after the parent's start and the helper update have
        // run.
        startHomeStayTimer();
    }

    public void startHomeStayTimer() {
        if (mHomeStayCountdown != null) {
            mHomeStayCountdown.start();
        }
    }

    public void stopHomeStayTimer() {
        if (mHomeStayCountdown != null) {
            mHomeStayCountdown.stop();
            // After nulling, startHomeStayTimer does nothing, so this countdown is never
            // restarted.
            mHomeStayCountdown = null;
        }
    }

    public void startHomeReturnTimer() {
        // The first return builds and starts the timer, and later returns restart it through
        // startTimer. stopHomeReturnTimer keeps the object, so it can be reused.
        if (mHomeReturnCountdown == null) {
            mHomeReturnCountdown = new CountdownTask();
            mHomeReturnCountdown.setCountdownCallback(backToHomeCountdownCallback);
            mHomeReturnCountdown.start();
        } else {
            mHomeReturnCountdown.startTimer();
        }
    }

    public void stopHomeReturnTimer() {
        if (mHomeReturnCountdown != null) {
            mHomeReturnCountdown.stop();
        }
    }

    @Override
    public void stop() {
        // The flag makes repeated calls harmless, for example the 101 callback arriving after the
        // task was already stopped.
        if (mIsStopped) {
            return;
        }
        mIsStopped = true;
        super.stop();
        stopHomeStayTimer();
        stopHomeReturnTimer();
    }
}
