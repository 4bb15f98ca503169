/*
 * A plain data carrier that adds two reserve strings and ten numbered business argument strings to
 * the base event, with a getter and a setter for each, so one object meets both the inherited base
 * event contract and IBUDSEventExt. BUDSEventPipeline.convertEvent builds one of these for each
 * event it converts, and fills the reserve fields only for BX events.
 */
package com.taobao.android.behavix.buds.event;

public class BUDSBaseEventExt extends BUDSBaseEvent implements IBUDSEventExt {

    /**
     * Filled by convertEvent from a BHREvent's reserve1 and reserve2; left null for UT events.
     */
    private String reserve1;
    private String reserve2;

    /**
     * All ten start as null, and each setter stores whatever it receives, null included, with no
     * checks.
     */
    private String bizArg1;
    private String bizArg2;
    private String bizArg3;
    private String bizArg4;
    private String bizArg5;
    private String bizArg6;
    private String bizArg7;
    private String bizArg8;
    private String bizArg9;
    private String bizArg10;

    public String getReserve1() {
        return reserve1;
    }

    public void setReserve1(String reserve1) {
        this.reserve1 = reserve1;
    }

    public String getReserve2() {
        return reserve2;
    }

    public void setReserve2(String reserve2) {
        this.reserve2 = reserve2;
    }

    public String getBizArg1() {
        return bizArg1;
    }

    public void setBizArg1(String bizArg1) {
        this.bizArg1 = bizArg1;
    }

    public String getBizArg2() {
        return bizArg2;
    }

    public void setBizArg2(String bizArg2) {
        this.bizArg2 = bizArg2;
    }

    public String getBizArg3() {
        return bizArg3;
    }

    public void setBizArg3(String bizArg3) {
        this.bizArg3 = bizArg3;
    }

    public String getBizArg4() {
        return bizArg4;
    }

    public void setBizArg4(String bizArg4) {
        this.bizArg4 = bizArg4;
    }

    public String getBizArg5() {
        return bizArg5;
    }

    public void setBizArg5(String bizArg5) {
        this.bizArg5 = bizArg5;
    }

    public String getBizArg6() {
        return bizArg6;
    }

    public void setBizArg6(String bizArg6) {
        this.bizArg6 = bizArg6;
    }

    public String getBizArg7() {
        return bizArg7;
    }

    public void setBizArg7(String bizArg7) {
        this.bizArg7 = bizArg7;
    }

    public String getBizArg8() {
        return bizArg8;
    }

    public void setBizArg8(String bizArg8) {
        this.bizArg8 = bizArg8;
    }

    public String getBizArg9() {
        return bizArg9;
    }

    public void setBizArg9(String bizArg9) {
        this.bizArg9 = bizArg9;
    }

    public String getBizArg10() {
        return bizArg10;
    }

    public void setBizArg10(String bizArg10) {
        this.bizArg10 = bizArg10;
    }
}
