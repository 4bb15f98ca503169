package com.taobao.taolive.qa.millionbaby.statusmachine.answer;

import com.taobao.taolive.qa.millionbaby.Model.Answer;

public interface IAnswerState {

    void receiveAnswer(Answer answer);

    void receiveSei(String str);
}
