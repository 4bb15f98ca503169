/*
 * Idle state of the answer state machine. On entry it resets the shared context, which clears the
 * timeout flag and listener, and registers itself as the current state. An incoming answer moves
 * the machine to the received state; markers that arrive while idle are only logged.
 */
package com.taobao.taolive.qa.millionbaby.statusmachine.answer;

import com.taobao.taolive.qa.millionbaby.Model.Answer;
import com.taobao.taolive.qa.millionbaby.utils.TaoLog;

public class AnswerInitState implements IAnswerState {
    public static final String TAG = "AnswerInitState";
    public IAnswerStateContext mStateContext;

    public AnswerInitState(IAnswerStateContext context) {
        TaoLog.Logd(TAG, "answer init state");
        mStateContext = context;
        if (mStateContext == null) {
            return;
        }
        mStateContext.reset();
        mStateContext.setCurrentState(this);
    }

    @Override
    public void receiveAnswer(Answer answer) {
        TaoLog.Logd(TAG, "receive answer");
        new AnswerReceivedState(mStateContext, answer);
    }

    @Override
    public void receiveSei(String str) {
        TaoLog.Logd(TAG, "recevived sei: " + str);
    }
}
