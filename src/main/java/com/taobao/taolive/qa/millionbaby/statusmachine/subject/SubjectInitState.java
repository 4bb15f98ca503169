/*
 * Idle state that waits for input. A subject moves to the received state, while an SEI that
 * arrives with no subject goes straight to the common-subject fallback.
 */
package com.taobao.taolive.qa.millionbaby.statusmachine.subject;

import com.taobao.taolive.qa.millionbaby.utils.TaoLog;

public class SubjectInitState implements ISubjectState{
    public static final String TAG = "SubjectInitState";
    public ISubjectStateContext mStateContext;

    public SubjectInitState(ISubjectStateContext context) {
        TaoLog.Logd(TAG, "answer init state");
        mStateContext = context;
        if (mStateContext == null) {
            return;
        }

        // Reset clears both timeout flags, the listener slot and all pending timer callbacks, so
        // entering this state cancels timers left by the previous subject.
        mStateContext.reset();
        mStateContext.setCurrentState(this);
    }

    @Override
    public void receiveSEI(String seiCipher) {
        if (mStateContext != null) {
            TaoLog.Logd(TAG, "answer received sei");
            new SubjectCommonSubjectState(mStateContext);
        }
    }

    @Override
    public void receiveSubject(Object obj) {
        if (mStateContext != null) {
            TaoLog.Logd(TAG, "answer received subject");
            new SubjectReceivedState(mStateContext, obj);
        }
    }
}
