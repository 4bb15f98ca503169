package com.taobao.taolive.qa.millionbaby.statusmachine.subject;

import com.taobao.taolive.qa.millionbaby.Model.SEIKey;
import com.taobao.taolive.qa.millionbaby.Model.Subject;

/**
 * Holds the current subject state, the subject and SEI timers and the way to the manager.
 */
public interface ISubjectStateContext {

    void destory();

    String getCommonSK();

    void receiveSEI(SEIKey sk);

    void receiveSubject(Subject s);

    void showSubjectPage(Object subject);

    void setCurrentState(ISubjectState subjectState);

    void reset();

    Object getCommonSubjectFromCache();

    Object getClearObj(Object subject, String sei);

    void onSeiTimeout(ISubjectTimerLisener timerLis);

    void onSubjectTimeout(ISubjectTimerLisener timerLis);

    void clearTimeoutLisener(ISubjectTimerLisener timerLis);
}
