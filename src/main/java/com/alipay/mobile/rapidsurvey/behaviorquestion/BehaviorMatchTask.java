/*
 * Matches the behavior events a user produces against one question's ordered list of expected
 * behaviors. Each event whose action is in the expected set is recorded and then tested against
 * the expected behavior at the current index; a hit moves the index on, and once every expected
 * behavior has been hit the flag becomes 1 and onMatchSuccess runs. In accurate mode, a miss after
 * at least one hit fails the task, and any missed event that matches an unexpected behavior also
 * fails it. Failure calls stop, which logs the recorded path and clears it.
 */
package com.alipay.mobile.rapidsurvey.behaviorquestion;

import android.app.Activity;

import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.rapidsurvey.autoquestion.AbstractPageTask;
import com.alipay.mobile.rapidsurvey.behavior.Behavior;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorEngine;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorEvent;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorPath;
import com.alipay.mobile.rapidsurvey.behavior.MatchMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

public class BehaviorMatchTask extends AbstractPageTask {

    public static final String TAG = "[Questionnaire]BehaviorMatchTask";
    public LinkedList<BehaviorEvent> mActualBehaviors;
    public MatchMode mMatchMode;
    public Set<String> mExpectedEvents;
    public ArrayList<Behavior> mExpectedBehaviors;
    public HashMap<String, Behavior> mUnexpectedBehaviors;
    public String questionId;

    /**
     * Index into mExpectedBehaviors of the next behavior to match, and so also the count matched
     * so far; with 3 expected behaviors, index 3 means all are done.
     */
    public volatile int mCurrentNeedToMatchIndex = 0;
    /**
     * Three states are read by getMatchFlag: -1 when no behaviors are expected, 0 when they are
     * expected but not yet all matched, and 1 once all have been matched in order.
     */
    public volatile int mMatchSuccessFlag = -1; // 没有期望的用户行为
    public BehaviorQuestion mBehaviorQuestion;

    public BehaviorMatchTask(BehaviorQuestion question, Activity activity) {
        super(question, activity);
        mBehaviorQuestion = question;
        BehaviorPath behaviorPath = question.behaviorPath;
        questionId = behaviorPath.questionId;
        mMatchMode = behaviorPath.matchMode;
        mExpectedEvents = behaviorPath.expectedEvents;
        mExpectedBehaviors = behaviorPath.expectedBehaviors;
        mUnexpectedBehaviors = behaviorPath.unexpectedBehaviors;
        // The flag leaves -1 only for a non-empty expected list, so a question whose path has no
        // expected behaviors reports -1 for its whole life.
        if (hasExpectedBehaviors()) {
            // 有期望用户行为，但是还未匹配成功
            mMatchSuccessFlag = 0;
        }
        // A null set is swapped for an empty one so that onEvent's contains check cannot throw;
        // with an empty set every event goes straight to the superclass.
        if (mExpectedEvents == null) {
            mExpectedEvents = new HashSet<>();
        } else {
            mEventFilter.addEvents(mExpectedEvents);
        }
    }

    /**
     * Only the behavior at the current index is tested, so the order must be kept; once the index
     * reaches the list size nothing matches any more.
     */
    private boolean matchExpectedBehavior(BehaviorEvent behaviorEvent) {
        return mExpectedBehaviors != null
                && mExpectedBehaviors.size() > 0
                && mCurrentNeedToMatchIndex < mExpectedBehaviors.size()
                && mExpectedBehaviors.get(mCurrentNeedToMatchIndex).match(behaviorEvent);
    }

    private boolean matchUnexpectedBehavior(BehaviorEvent behaviorEvent) {
        boolean isMatch = false;
        if (mUnexpectedBehaviors != null && mUnexpectedBehaviors.size() != 0) {
            // For these two action prefixes every unexpected behavior is asked to match, stopping
            // at the first hit, because the map key alone cannot identify the event.
            if (behaviorEvent.action.startsWith("com.alipay.mobile.nebula.")) {
                // 当前是容器打开，要遍历一下不期望的行为对比h5和小程序的相关信息
                LogUtil.info(TAG, "当前是容器打开h5或小程序事件，挨个对比：" + behaviorEvent);
                for (Behavior behavior : mUnexpectedBehaviors.values()) {
                    isMatch = behavior.match(behaviorEvent);
                    if (isMatch) {
                        break;
                    }
                }
            } else if (behaviorEvent.action.startsWith("behavior.spm")) {
                // 当前是spm打点，要遍历下type是否匹配
                LogUtil.info(TAG, "当前是spm埋点，一个一个对比，type是否匹配：" + behaviorEvent);
                for (Behavior behavior : mUnexpectedBehaviors.values()) {
                    isMatch = behavior.match(behaviorEvent);
                    if (isMatch) {
                        break;
                    }
                }
            } else {
                LogUtil.info(TAG, "当前是native页面或spm事件：" + behaviorEvent);
                // For all other actions the event value is looked up directly as a map key, so
                // these unexpected behaviors must be keyed by that value.
                isMatch = mUnexpectedBehaviors.containsKey(behaviorEvent.value);
            }
        }
        return isMatch;
    }

    /**
     * Joins the recorded values with "^" after each one, e.g. values a and b give "a^b^", logs the
     * result under questionId, and clears the list so a later stop does not log it again.
     */
    private void monitorBehavior() {
        if (mActualBehaviors != null && mActualBehaviors.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (BehaviorEvent behavior : mActualBehaviors) {
                builder.append(behavior.value).append("^");
            }
            LogUtil.logBehavor("UC-QTN-190801-01", "userBehaviorPath", questionId, builder.toString(), null);
            mActualBehaviors.clear();
        }
    }

    public int getMatchFlag() {
        if (mMatchSuccessFlag == 0) {
            LogUtil.info(TAG, "有期望的用户行为，但是还未匹配成功");
        } else if (mMatchSuccessFlag == 1) {
            LogUtil.info(TAG, "有期望的用户行为，并且已经匹配成功");
        } else {
            LogUtil.info(TAG, "没有期望的用户行为");
        }
        return mMatchSuccessFlag;
    }

    public boolean hasExpectedBehaviors() {
        return mExpectedBehaviors != null && mExpectedBehaviors.size() > 0;
    }

    @Override
    public boolean onEvent(BehaviorEvent event) {
        // Events are only considered while matching is unfinished; once the flag is 1, or the
        // action is not expected, they pass straight to the superclass.
        if (mExpectedEvents.contains(event.action) && mMatchSuccessFlag != 1) {
            // Recording happens before matching, so the event that completes the path is still
            // stored, since the flag only turns 1 afterwards.
            recordBehavior(event);
            LogUtil.info(TAG, "收到的行为:" + event + "behaviorType:" + event.extObject);
            LogUtil.info(TAG, "当前匹配第" + (mCurrentNeedToMatchIndex + 1) + "个行为，匹配模式：" + mMatchMode);
            boolean shouldInterceptBubble = false;
            if (matchExpectedBehavior(event)) {
                // 命中该节点
                mCurrentNeedToMatchIndex++;
                LogUtil.info(TAG, "第" + mCurrentNeedToMatchIndex + "个期望的用户行为命中");
                if (mExpectedBehaviors.size() == mCurrentNeedToMatchIndex) {
                    // 全部匹配成功
                    LogUtil.info(TAG, "所有期望的用户行为匹配完成");
                    mMatchSuccessFlag = 1;
                    onMatchSuccess();
                }
                // A hit returns here without reaching super.onEvent or the unexpected check.
                return shouldInterceptBubble;
            }
            // 精确匹配模式下：第一个之后的行为未匹配上则直接失败
            if (mMatchMode == MatchMode.accurate) {
                LogUtil.info(TAG, "精准匹配模式下匹配失败");
                // A non-zero index means earlier behaviors already matched, so in accurate mode
                // the path is broken; a miss at index 0 only means the path has not started yet.
                if (mCurrentNeedToMatchIndex != 0) {
                    LogUtil.info(TAG, "第n个行为未匹配上，直接失败");
                    onMatchFail();
                    return shouldInterceptBubble;
                }
                LogUtil.info(TAG, "第一个行为未匹配上，继续匹配");
            }
            // 最后还要和非期望的用户行为对比一下，如果匹配上的话直接匹配失败
            if (matchUnexpectedBehavior(event)) {
                LogUtil.info(TAG, "当前行为命中不期望的用户行为");
                onMatchFail();
                shouldInterceptBubble = false;
                return shouldInterceptBubble;
            }
        }
        return super.onEvent(event);
    }

    public void onMatchFail() {
        LogUtil.info(TAG, "用户操作路径任务匹配失败");
        stop();
    }

    public void onMatchSuccess() {
        LogUtil.info(TAG, "用户操作路径任务匹配成功");
        // Unregisters this task from the engine for "behavior.spm" events; subclasses replace this
        // step with their own success handling.
        BehaviorEngine.getInstance().removeTaskForEvent("behavior.spm", this);
    }

    public void recordBehavior(BehaviorEvent event) {
        if (mMatchSuccessFlag == 1) {
            // 已经匹配成功了，就不需要重复记录实际的行为路径了
            return;
        }
        if (mActualBehaviors == null) {
            mActualBehaviors = new LinkedList<>();
        }
        mActualBehaviors.add(event);
    }

    @Override
    public void stop() {
        LogUtil.info(TAG, "行为监控task全部停止");
        // Called on failure, on success by subclasses, and by BehaviorQuestion when it replaces a
        // tab task; the recorded path is logged on every one of these routes.
        super.stop();
        monitorBehavior();
    }
}
