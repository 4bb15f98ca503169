/*
 * Displays the decrypted subject through the context, then immediately returns to the init state,
 * whose reset cancels any pending timers. As a result, this state never stays current.
 */
package com.taobao.taolive.qa.millionbaby.statusmachine.subject;

import com.taobao.taolive.qa.millionbaby.utils.TaoLog;

public class SubjectShowState implements ISubjectState {
    public static final String TAG = "SubjectShowState";
    public ISubjectStateContext mStateContext;

    public SubjectShowState(ISubjectStateContext context, Object showObj) {
        TaoLog.Logd(TAG, "answer show state.");
        mStateContext = context;
        if (mStateContext == null) {
            return;
        }
        mStateContext.setCurrentState(this);
        mStateContext.showSubjectPage(showObj);
        new SubjectInitState(mStateContext);
    }

    @Override
    public void receiveSEI(String seiCipher) {
        TaoLog.Loge(TAG, "receive sei" + seiCipher);
    }

    @Override
    public void receiveSubject(Object obj) {
        TaoLog.Loge(TAG, "receive subject:" + obj);
    }
}
