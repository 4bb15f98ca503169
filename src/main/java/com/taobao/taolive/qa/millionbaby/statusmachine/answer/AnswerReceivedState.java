/*
 * Holds a received answer until it may be shown. On entry it becomes the current state and
 * registers as the timeout listener, which is called at once if the context's timeout has already
 * passed. On timeout, or on any incoming marker, it unregisters, returns the machine to the init
 * state and asks the context to show the stored answer. Further answers are only logged here.
 */
package com.taobao.taolive.qa.millionbaby.statusmachine.answer;

import com.taobao.taolive.qa.millionbaby.Model.Answer;
import com.taobao.taolive.qa.millionbaby.utils.TaoLog;

public class AnswerReceivedState implements IAnswerState, IAnswerTimerLisener {
    public static final String TAG = "AnswerReceivedState";
    public IAnswerStateContext mStateContext;
    public Object mObj;

    public AnswerReceivedState(IAnswerStateContext context, Object obj) {
        TaoLog.Logd(TAG, "answer received state");
        mStateContext = context;
        if (mStateContext == null) {
            return;
        }
        mObj = obj;
        mStateContext.setCurrentState(this);
        mStateContext.onSeiTimeout(this);
    }

    @Override
    public void onSeiTimeout() {
        TaoLog.Logd(TAG, "sei time out");
        if (mStateContext == null) {
            return;
        }
        mStateContext.clearTimeoutLisener(this);
        // Entering init resets the context, clearing the timeout flag before the page is shown.
        new AnswerInitState(mStateContext);
        mStateContext.showAnswerPage(mObj);
    }

    @Override
    public void receiveAnswer(Answer answer) {
        TaoLog.Loge(TAG, "receive answer");
    }

    @Override
    public void receiveSei(String str) {
        TaoLog.Loge(TAG, "receive sei");
        onSeiTimeout();
    }
}
