package com.taobao.taolive.qa.millionbaby.statusmachine.subject;

public interface ISubjectState {

    void receiveSEI(String seiCipher);

    void receiveSubject(Object obj);
}
