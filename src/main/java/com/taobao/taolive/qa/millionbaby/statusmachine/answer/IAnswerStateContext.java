package com.taobao.taolive.qa.millionbaby.statusmachine.answer;

import com.taobao.taolive.qa.millionbaby.Model.Answer;
import com.taobao.taolive.qa.millionbaby.Model.SEIKey;

/**
 * Holds the current answer state, the SEI timer and the way to the manager.
 */
public interface IAnswerStateContext {

    void receiveAnswer(Answer answer);

    void showAnswerPage(Object obj);

    void receiveSei(SEIKey key);

    void reset();

    void destory();

    void setCurrentState(IAnswerState state);

    void onSeiTimeout(IAnswerTimerLisener lisener);

    void clearTimeoutLisener(IAnswerTimerLisener lisener);
}
