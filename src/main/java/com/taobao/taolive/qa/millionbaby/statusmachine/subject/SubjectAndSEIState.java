/*
 * Once both a subject and its SEI cipher are in hand, this state waits for the subject timeout. It
 * then decrypts the subject with that cipher and shows it, or falls back to the cached common
 * subject when decryption yields nothing. Any further SEI or subject input is only logged.
 */
package com.taobao.taolive.qa.millionbaby.statusmachine.subject;

import com.taobao.taolive.qa.millionbaby.Model.Subject;
import com.taobao.taolive.qa.millionbaby.utils.TaoLog;

public class SubjectAndSEIState implements ISubjectState {
    public static final String TAG = "SubjectAndSEIState";
    public ISubjectStateContext mStateContext;

    public SubjectAndSEIState(ISubjectStateContext context, Object obj, String sei) {
        TaoLog.Logd(TAG, "answer subject sei state.");
        mStateContext = context;
        if (mStateContext == null) {
            return;
        }

        // Set before the listener is registered, because registration can fire the timeout at once
        // and the state built there must overwrite this one.
        mStateContext.setCurrentState(this);

        // Only a Subject gets a timer listener; any other object leaves this state current with
        // nothing to move it on.
        if (obj != null && obj instanceof Subject) {
            mStateContext.onSubjectTimeout(new ISubjectTimerLisener() {
                @Override
                public void onSubjectTimeout() {
                    TaoLog.Logd(TAG, "subject time out");

                    Object clear = mStateContext.getClearObj(obj, sei);
                    if (clear != null) {
                        new SubjectShowState(mStateContext, clear);
                    } else {
                        new SubjectCommonSubjectState(mStateContext);
                    }
                }

                @Override
                public void onSeiTimeout() {
                    TaoLog.Logd(TAG, "sei time out");
                }
            });
        }

    }

    @Override
    public void receiveSEI(String seiCipher) {
        TaoLog.Loge(TAG, "received sei:" + seiCipher);
    }

    @Override
    public void receiveSubject(Object obj) {
        TaoLog.Loge(TAG, "received subject: " + obj);
    }
}
