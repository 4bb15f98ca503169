/*
 * Falls back to the cached common subject by decrypting it without an SEI cipher. The result is
 * shown if decryption yields an object; otherwise the machine returns to the init state. This
 * state is transient, since every path builds a following state before the constructor returns.
 */
package com.taobao.taolive.qa.millionbaby.statusmachine.subject;

import com.taobao.taolive.qa.millionbaby.utils.TaoLog;

public class SubjectCommonSubjectState implements ISubjectState {
    public static final String TAG = "SubjectCommonSubjectState";
    public ISubjectStateContext mStateContext;

    public SubjectCommonSubjectState(ISubjectStateContext context) {
        TaoLog.Logd(TAG, "answer common subject state");
        mStateContext = context;
        if (mStateContext == null) {
            return;
        }

        // Set before the next state is built, so that the later state's own setCurrentState call
        // wins.
        mStateContext.setCurrentState(this);
        Object commonSubject = mStateContext.getCommonSubjectFromCache();
        if (commonSubject != null) {
            Object clear = mStateContext.getClearObj(commonSubject, null);
            if (clear != null) {
                new SubjectShowState(mStateContext, clear);
            }else {
                new SubjectInitState(mStateContext);
            }
        }else {
            new SubjectInitState(mStateContext);
        }
    }

    @Override
    public void receiveSEI(String seiCipher) {
        TaoLog.Loge(TAG, "receive sei: " + seiCipher);
    }

    @Override
    public void receiveSubject(Object obj) {
        TaoLog.Loge(TAG, "receive subject: " + obj);
    }
}
