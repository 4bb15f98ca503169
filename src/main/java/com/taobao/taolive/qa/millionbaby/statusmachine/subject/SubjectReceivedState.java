/*
 * Holds a received subject until its SEI cipher arrives. A non-empty cipher moves on to the
 * subject-and-SEI state, while an SEI timeout drops to the common-subject fallback. The state is
 * its own timer listener, registered for the SEI timeout only.
 */
package com.taobao.taolive.qa.millionbaby.statusmachine.subject;

import android.text.TextUtils;

import com.taobao.taolive.qa.millionbaby.Model.Subject;
import com.taobao.taolive.qa.millionbaby.utils.TaoLog;

public class SubjectReceivedState implements ISubjectState, ISubjectTimerLisener {
    public static final String TAG = "SubjectReceivedState";
    public ISubjectStateContext mStateContext;
    public Object mSubjectObj;

    public SubjectReceivedState(ISubjectStateContext context, Object obj) {
        TaoLog.Logd(TAG, "answer subject state");
        if (obj != null && obj instanceof Subject) {
            mStateContext = context;
            if (mStateContext == null) {
                return;
            }

            mStateContext.setCurrentState(this);
            mSubjectObj = obj;
            // The context starts its timers before this state sees the subject, so a timeout
            // already flagged (for example, a cdnTime of zero) calls onSeiTimeout right here.
            mStateContext.onSeiTimeout(this);
        }
    }

    @Override
    public void receiveSEI(String seiCipher) {
        TaoLog.Logd(TAG, "reveive subject: " + seiCipher);
        if (!TextUtils.isEmpty(seiCipher)) {
            if (mStateContext != null) {
                // Dropping the listener stops a later SEI timeout from pulling the machine back to
                // the fallback.
                mStateContext.clearTimeoutLisener(this);
            }
            new SubjectAndSEIState(mStateContext, mSubjectObj, seiCipher);
        }
    }

    @Override
    public void receiveSubject(Object obj) {
        TaoLog.Loge(TAG, "reveive subject again: " + obj);
    }

    @Override
    public void onSubjectTimeout() {

    }

    @Override
    public void onSeiTimeout() {
        new SubjectCommonSubjectState(mStateContext);
    }
}
