package com.alipay.mobile.verifyidentity.log;

/**
 * Stand-in for the verify-identity SDK's BehaviourIdEnum: the kind of a behaviour log entry.
 */
public enum BehaviourIdEnum {
    EVENT("event"),
    OPENPAGE("openPage"),
    CLICKED("clicked");

    private final String des;

    BehaviourIdEnum(String des) {
        this.des = des;
    }

    public String getDes() {
        return des;
    }
}
