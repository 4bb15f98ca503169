/*
 * Drives a survey invitation that fires after the user has stayed idle on one target page. newTask
 * picks a subclass by the target page type, and start runs a countdown. When the countdown times
 * out, launchQuestion shows the invitation, but only if the target activity is still on top and
 * the invite filter accepts it. The task stops early when the countdown finds another page in
 * front, or when any other activity is created. stop is guarded by mStopped, so its teardown runs
 * once no matter which path calls it.
 */
package com.alipay.mobile.rapidsurvey.autoquestion;

import android.app.Activity;

import com.alipay.mobile.columbus.ColumbusService;
import com.alipay.mobile.columbus.common.CommonResolver;
import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.columbus.filter.InviteFilter;
import com.alipay.mobile.rapidsurvey.RapidSurveyCallback;
import com.alipay.mobile.rapidsurvey.RapidSurveyResult;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorEvent;
import com.alipay.mobile.rapidsurvey.question.CountdownTask;
import com.alipay.mobile.rapidsurvey.question.Questionnaire;
import com.alipay.mobile.rapidsurvey.question.TaskTrigger;

/**
 * 停留相关 task基类
 */
public abstract class PageStayTask extends AbstractPageTask {
    public static final String TAG = "[Questionnaire]PageStayTask";
    /**
     * Set just before onInvite inside the synchronized launchQuestion, so later launches on this
     * task return early and it shows its invitation once.
     */
    public volatile boolean mIsQuestionShown = false;
    /**
     * onEvent, the countdown callback and newTask can all call stop. This flag lets only the first
     * call reach the base and countdown teardown.
     */
    public boolean mStopped = false;

    public CountdownTask mCountdownTask;

    public PageStayTask(PageQuestion pageQuestion, Activity targetActivity) {
        super(pageQuestion, targetActivity);
        // Listening to every activity creation lets onEvent notice that a different page has
        // opened and stop the task.
        mEventFilter.addEvent("android.app.Activity.onCreate(Bundle savedInstanceState)");// 为了判断当前page是否唯一

        mCountdownTask = new CountdownTask();
        mCountdownTask.setCountdownCallback(countdownCallback);
    }

    /**
     * Returns null when the target page is missing or its type is not tab, view or h5. For tab,
     * the previous tab task is stopped before the new one replaces it in TaskTrigger, so only the
     * latest tab task is kept there.
     */
    public static PageStayTask newTask(Activity activity, PageQuestion pageQuestion) {
        if(pageQuestion.mTargetPage != null && "tab".equals(pageQuestion.mTargetPage.type)){
            // 清理之前创建的，或正在运行的task
            if(TaskTrigger.getsInstance().mLastTabTask != null) {
                TaskTrigger.getsInstance().mLastTabTask.stop();
            }
            PageStayTask stayTask = new TabStayTask(pageQuestion, activity);
            TaskTrigger.getsInstance().mLastTabTask = (TabStayTask)stayTask;
            return stayTask;
        }else if(pageQuestion.mTargetPage != null && "view".equals(pageQuestion.mTargetPage.type)){
            return new NativePageStayTask(pageQuestion, activity);
        }else if(pageQuestion.mTargetPage != null && "h5".equals(pageQuestion.mTargetPage.type)){
            return new H5PageStayTask(pageQuestion, activity);
        }
        return null;
    }

    /**
     * Compares the target activity with the current top activity by reference identity, not by
     * class, so another instance of the same page does not count.
     */
    public boolean isTargetPageInstance(){
        Activity targetActivity = mTargetActivityRef.get();
        Activity currentActivity = CommonResolver.getTopActivity();
        return targetActivity == currentActivity;
    }


    /**
     * Proceeds only when nothing was shown yet, the given activity is non-null and on top, and the
     * invite filter (if any) accepts this question id and style. The result callback only logs the
     * outcome code.
     */
    public synchronized void launchQuestion(Activity targetActivity, String triggerReason) {
        if (mIsQuestionShown || targetActivity == null) {
            return;
        }
        Activity currentActivity = CommonResolver.getTopActivity();
        if (currentActivity != targetActivity) {
            return;
        }

        // 检查频控
        final InviteFilter filter = ColumbusService.getInstance().getInviteFilter();
        if (null != filter && !filter.filter(targetActivity, mQuestionInfo.questionId, mQuestionInfo.inviteStyle)) {
            return;
        }
        mIsQuestionShown = true;
        // 停留触发时，传出去
        mQuestionInfo.triggerReason = triggerReason;
        mQuestionInfo.onInvite(targetActivity, new RapidSurveyCallback() {
            @Override
            public void onResult(RapidSurveyResult result) {
                LogUtil.info(TAG, "自动触点问卷[" + mQuestionInfo.questionId + "]展示结果：" + result.code);
            }
        });
    }

    @Override
    public boolean onEvent(BehaviorEvent event) {
        if ("android.app.Activity.onCreate(Bundle savedInstanceState)".equals(event.action)) {
            LogUtil.info(TAG, "收到 activity.onCreate 事件:" + event);
            // activity创建事件，如果不是 targetActivity 的创建事件，则说明有新页面打开，清理task
            if (mTargetActivityRef.get() != event.activity) {
                stop();
            }
        }

        return super.onEvent(event);
    }

    @Override
    public void start() {
        super.start();
        mCountdownTask.start();
    }


    @Override
    public void stop() {
        if(mStopped){
            return;
        }
        mStopped = true;
        super.stop();
        mCountdownTask.stop();
    }

    public CountdownTask.CountdownCallback countdownCallback = new CountdownTask.CountdownCallback() {
        @Override
        public long getDuration() {
            // A stayHome of 0 falls back to the global stayHomeDuration. For example, stayHome 0
            // with a global value of 30000 returns 30000, while stayHome 5000 returns 5000.
            long duration = mQuestionInfo.stayHome;
            if (duration == 0) {
                duration = Questionnaire.getInstance().stayHomeDuration;
            }
            return duration;
        }

        @Override
        public boolean onForeground() {
            // Tells CountdownTask whether to run the idle countdown. It returns true only while
            // the target activity is on top; otherwise it stops the task and returns false.
            boolean running = false;
            if (isTargetPageInstance()) {
                LogUtil.info(TAG, "当前页面还是目标页面，开始无操作计时");
                running = true;
            } else {
                stop();
            }
            return running;
        }

        @Override
        public void onTimeout() {
            LogUtil.info(TAG, "无操作时间达到，请求问卷");
            // Stopping first ends the countdown and event handling before the invitation is
            // requested. launchQuestion still rechecks the top activity and the filter.
            stop();
            launchQuestion(mTargetActivityRef.get(), "stayhome");
        }
    };

}
