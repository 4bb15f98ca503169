package com.taobao.taolive.qa.millionbaby.statusmachine.answer;

public interface IAnswerTimerLisener {

    void onSeiTimeout();
}
