/*
 * Declares getter and setter pairs for two reserve strings and ten numbered business argument
 * strings, the extra fields BUDSBaseEventExt keeps beside the base event.
 */
package com.taobao.android.behavix.buds.event;

public interface IBUDSEventExt {


    /**
     * convertEvent sets both reserve fields from a BHREvent and leaves them unset for UT events.
     */
    void setReserve1(String reserve1);

    String getReserve1();

    void setReserve2(String reserve2);

    String getReserve2();

    void setBizArg1(String bizArg1);

    String getBizArg1();

    void setBizArg2(String bizArg2);

    String getBizArg2();

    void setBizArg3(String bizArg3);

    String getBizArg3();

    void setBizArg4(String bizArg4);

    String getBizArg4();

    void setBizArg5(String bizArg5);

    String getBizArg5();

    void setBizArg6(String bizArg6);

    String getBizArg6();

    void setBizArg7(String bizArg7);

    String getBizArg7();

    void setBizArg8(String bizArg8);

    String getBizArg8();

    void setBizArg9(String bizArg9);

    String getBizArg9();

    void setBizArg10(String bizArg10);

    String getBizArg10();
}
