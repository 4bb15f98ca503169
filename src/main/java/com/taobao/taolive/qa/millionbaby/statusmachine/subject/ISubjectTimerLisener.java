package com.taobao.taolive.qa.millionbaby.statusmachine.subject;

public interface ISubjectTimerLisener {

    void onSubjectTimeout();

    void onSeiTimeout();
}
